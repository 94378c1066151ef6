/*
 * Writes the given SharedPrefsHelper straight into the activity's field, with no check and no
 * other effect.
 */
package com.lanverex.lanverex.discover;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns OpenChallengeDetailActivity's injected fields directly; the overloads are told apart by the value's type.
 */
public final class OpenChallengeDetailInjector {
	public static void inject(OpenChallengeDetailActivity instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
