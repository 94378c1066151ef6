/*
 * Writes the shared-preferences helper and the AlarmScheduler into a HomeActivity's fields, one
 * call per dependency. The two calls are independent, so their order does not matter.
 */
package com.lanverex.lanverex.dashboard;

import com.lanverex.lanverex.backgroundactivities.AlarmScheduler;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns HomeActivity's injected fields directly; the overloads are told apart by the value's type.
 */
public final class HomeActivityInjector {
	public static void inject(HomeActivity instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}

	public static void inject(HomeActivity instance, AlarmScheduler backgroundActivitiesHelper) {
		instance.backgroundActivitiesHelper = backgroundActivitiesHelper;
	}
}
