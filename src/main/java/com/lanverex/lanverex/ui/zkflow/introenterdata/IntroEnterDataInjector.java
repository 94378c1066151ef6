/*
 * Assigns the intro enter-data fragment its preferences helper. Until this runs, the fragment's
 * sharedPrefsHelper field holds its initial value.
 */
package com.lanverex.lanverex.ui.zkflow.introenterdata;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns IntroEnterDataFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class IntroEnterDataInjector {
	public static void inject(IntroEnterDataFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
