/*
 * Puts the given preferences helper into the data-sharing fragment's field. Only the reference is
 * stored, so the fragment and the caller share one helper.
 */
package com.lanverex.lanverex.ui.zkflow.datasharing;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns DataSharingFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class DataSharingInjector {
	public static void inject(DataSharingFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
