/*
 * Writes the given FirebaseNotificationHelper straight into the service's firebaseMessageHelper
 * field. Nothing is built or checked here, so the caller supplies the instance.
 */
package com.lanverex.lanverex.firebase.notification;

import com.lanverex.lanverex.firebase.notification.FirebaseNotificationHelper;

/**
 * Assigns LanverexFirebaseMessagingService's injected fields directly; the overloads are told apart by the value's type.
 */
public final class LanverexFirebaseMessagingServiceInjector {
	public static void inject(LanverexFirebaseMessagingService instance, FirebaseNotificationHelper firebaseMessageHelper) {
		instance.firebaseMessageHelper = firebaseMessageHelper;
	}
}
