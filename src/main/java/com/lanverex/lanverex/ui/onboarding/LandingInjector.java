/*
 * Writes an AuthSession, a SharedPrefsHelper or an AuthInterceptor straight into the matching
 * field of LandingActivity. Each overload sets exactly one field, so filling the activity takes
 * all three calls, in any order.
 */
package com.lanverex.lanverex.ui.onboarding;

import com.lanverex.lanverex.model.api.AuthInterceptor;
import com.lanverex.lanverex.model.b2b.AuthSession;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns LandingActivity's injected fields directly; the overloads are told apart by the value's type.
 */
public final class LandingInjector {
	public static void inject(LandingActivity instance, AuthSession tokenRepository) {
		instance.tokenRepository = tokenRepository;
	}

	public static void inject(LandingActivity instance, SharedPrefsHelper sharedPrefHelper) {
		instance.sharedPrefHelper = sharedPrefHelper;
	}

	public static void inject(LandingActivity instance, AuthInterceptor authInterceptor) {
		instance.authInterceptor = authInterceptor;
	}
}
