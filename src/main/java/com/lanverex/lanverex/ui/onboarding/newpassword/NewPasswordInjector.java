/*
 * Sets the new-password fragment's sharedPrefsHelper field in one assignment, so the fragment sees
 * the helper only after inject has been called.
 */
package com.lanverex.lanverex.ui.onboarding.newpassword;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns NewPasswordFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class NewPasswordInjector {
	public static void inject(NewPasswordFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
