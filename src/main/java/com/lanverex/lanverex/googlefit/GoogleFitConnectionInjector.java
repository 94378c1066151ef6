/*
 * Writes a SharedPrefsHelper or an AnalyticsFacade straight into GoogleFitConnectionActivity's
 * fields. Each overload sets exactly one field, so both must be called to fill the activity.
 */
package com.lanverex.lanverex.googlefit;

import com.lanverex.lanverex.analytics.AnalyticsFacade;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns GoogleFitConnectionActivity's injected fields directly; the overloads are told apart by the value's type.
 */
public final class GoogleFitConnectionInjector {
	public static void inject(GoogleFitConnectionActivity instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}

	public static void inject(GoogleFitConnectionActivity instance, AnalyticsFacade analytics) {
		instance.analytics = analytics;
	}
}
