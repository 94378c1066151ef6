package com.lanverex.lanverex.backgroundactivities;

import com.lanverex.lanverex.analytics.AnalyticsFacade;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;
import com.lanverex.lanverex.googlefit.FitStepsManager;
import com.lanverex.lanverex.model.api.AuthInterceptor;
import com.lanverex.lanverex.model.b2b.AuthSession;
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository;

/**
 * Each method assigns one service field directly, with no null check and no required order. The
 * service must not use a field before its inject method has run. The overloads are told apart by
 * the parameter type.
 */
public final class BackgroundActivitiesServiceInjector {
	public static void inject(BackgroundActivitiesService instance, AnalyticsFacade analytics) {
		instance.analytics = analytics;
	}
	
	public static void inject(BackgroundActivitiesService instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
	
	public static void inject(BackgroundActivitiesService instance, FitStepsManager googleFitRepository) {
		instance.googleFITRepository = googleFitRepository;
	}
	
	public static void inject(BackgroundActivitiesService instance, AuthInterceptor authInterceptor) {
		instance.authInterceptor = authInterceptor;
	}
	
	public static void inject(BackgroundActivitiesService instance, AuthSession tokenRepository) {
		instance.tokenRepository = tokenRepository;
	}
	
	public static void inject(BackgroundActivitiesService instance, UserActivitiesRepository userActivitiesRepository) {
		instance.userActivitiesRepository = userActivitiesRepository;
	}
}
