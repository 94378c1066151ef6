/*
 * Supplies the user-account fragment with its preferences helper by assigning the field. It has to
 * run before the fragment reads that field.
 */
package com.lanverex.lanverex.ui.useraccount;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns UserAccountFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class UserAccountInjector {
	public static void inject(UserAccountFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
