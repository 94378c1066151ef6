/*
 * Gives the forgot-password fragment its shared-preferences helper by a plain field assignment.
 * The field stays unset until inject has run on that instance.
 */
package com.lanverex.lanverex.ui.onboarding.forgotpassword;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns ForgotPasswordFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class ForgotPasswordInjector {
	public static void inject(ForgotPasswordFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
