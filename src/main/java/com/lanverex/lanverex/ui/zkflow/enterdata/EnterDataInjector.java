/*
 * Sets the enter-data fragment's sharedPrefsHelper field directly, replacing whatever helper it
 * held before the call.
 */
package com.lanverex.lanverex.ui.zkflow.enterdata;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns EnterDataFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class EnterDataInjector {
	public static void inject(EnterDataFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
