/*
 * Writes the given helper into the sign-in fragment's sharedPrefsHelper field. No checks run, so a
 * null helper is stored as it is.
 */
package com.lanverex.lanverex.ui.onboarding.signIn;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns SignInFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class SignInInjector {
	public static void inject(SignInFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
