/*
 * Writes the given SharedPrefsHelper straight into ContactFeedbackFragment's field, with no check
 * and no other effect.
 */
package com.lanverex.lanverex.ui.contactfeedback;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns ContactFeedbackFragment's injected fields directly; the overloads are told apart by the value's type.
 */
public final class ContactFeedbackInjector {
	public static void inject(ContactFeedbackFragment instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
