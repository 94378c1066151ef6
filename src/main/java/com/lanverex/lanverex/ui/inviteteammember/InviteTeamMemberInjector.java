/*
 * Writes the given SharedPrefsHelper straight into InviteTeamMemberActivity's field, with no check
 * and no other effect.
 */
package com.lanverex.lanverex.ui.inviteteammember;

import com.lanverex.lanverex.prefs.SharedPrefsHelper;

/**
 * Assigns InviteTeamMemberActivity's injected fields directly; the overloads are told apart by the value's type.
 */
public final class InviteTeamMemberInjector {
	public static void inject(InviteTeamMemberActivity instance, SharedPrefsHelper sharedPrefsHelper) {
		instance.sharedPrefsHelper = sharedPrefsHelper;
	}
}
