package com.lanverex.lanverex.backgroundactivities;

import com.lanverex.lanverex.analytics.AnalyticsFacade;
import com.lanverex.lanverex.data.SharedPrefsHelper;
import com.lanverex.lanverex.googlefit.FitStepsManager;
import com.lanverex.lanverex.model.api.AuthInterceptor;
import com.lanverex.lanverex.model.b2b.AuthSession;
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository;

/**
 * Each method assigns one service field directly, with no null check and no required order. The
 * service must not use a field before its inject method has run. The method names do not match the
 * parameter types, so match the methods by type.
 */
public final class BackgroundActivitiesServiceInjector {
	public static void injectAnalytics(BackgroundActivitiesService instance, AnalyticsFacade analytics) {
		instance.analytics = analytics;
	}
	
	public static void injectSharedPrefsHelper(BackgroundActivitiesService instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
	
	public static void injectGoogleFitRepository(BackgroundActivitiesService instance, FitStepsManager googleFitRepository) {
		instance.googleFitRepository = googleFitRepository;
	}
	
	public static void injectAuthInterceptor(BackgroundActivitiesService instance, AuthInterceptor authInterceptor) {
		instance.authInterceptor = authInterceptor;
	}
	
	public static void injectTokenRepository(BackgroundActivitiesService instance, AuthSession tokenRepository) {
		instance.tokenRepository = tokenRepository;
	}
	
	public static void injectUserActivitiesRepository(BackgroundActivitiesService instance, UserActivitiesRepository userActivitiesRepository) {
		instance.userActivitiesRepository = userActivitiesRepository;
	}
}
