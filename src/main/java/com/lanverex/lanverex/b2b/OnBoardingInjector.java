package com.lanverex.lanverex.b2b;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

public final class OnBoardingInjector {
	/**
	 * Assigns the field directly, so sharedPrefHelper in B2BOnBoardingActivity must stay
	 * non-private.
	 */
	public static void inject(B2BOnBoardingActivity instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefHelper = sharedPrefsHelper;
	}
}
