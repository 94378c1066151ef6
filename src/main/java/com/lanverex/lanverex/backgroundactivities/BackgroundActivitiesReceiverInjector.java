/*
 * Sets a BackgroundActivitiesReceiver's alarm scheduler and shared-preferences helper by direct
 * field assignment; the parameter type picks the overload, and neither call checks for null.
 */
package com.lanverex.lanverex.backgroundactivities;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

public final class BackgroundActivitiesReceiverInjector {
	public static void inject(BackgroundActivitiesReceiver instance, AlarmScheduler backgroundActivitiesHelper) {
		instance.backgroundActivitiesHelper = backgroundActivitiesHelper;
	}
	
	public static void inject(BackgroundActivitiesReceiver instance, SharedPrefsHelper sharedPrefHelper) {
		instance.sharedPrefHelper = sharedPrefHelper;
	}
}
