/*
 * Writes a SharedPrefsHelper into a DashboardFragment's field. Each call overwrites the previous
 * value, and a null is stored as given.
 */
package com.lanverex.lanverex.dashboard;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns DashboardFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class DashboardInjector {
	public static void inject(DashboardFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
