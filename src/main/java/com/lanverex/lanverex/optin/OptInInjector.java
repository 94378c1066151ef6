/*
 * Writes the given SharedPrefsHelper straight into OptInFragment's field, with no check and no
 * other effect.
 */
package com.lanverex.lanverex.optin;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns OptInFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class OptInInjector {
	public static void inject(OptInFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
