package com.lanverex.lanverex.b2b;

import com.lanverex.lanverex.data.SharedPrefsHelper;

public final class OnBoardingInjector {
	/**
	 * Assigns the field directly, so sharedPrefsHelper in B2BOnBoardingActivity must stay
	 * non-private.
	 */
	public static void inject(B2BOnBoardingActivity instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
