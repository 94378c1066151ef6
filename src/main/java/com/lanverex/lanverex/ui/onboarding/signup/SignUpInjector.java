/*
 * Hands the sign-up fragment its preferences helper by a direct field write. A second call simply
 * replaces the earlier helper.
 */
package com.lanverex.lanverex.ui.onboarding.signup;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns SignUpFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class SignUpInjector {
	public static void inject(SignUpFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
