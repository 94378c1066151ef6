package com.lanverex.lanverex.di;

import com.lanverex.lanverex.analytics.FirebaseAnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Turns AnalyticsModule.createFirebaseAnalytics into a factory: the module is stored once, and
 * every provide or get call asks it for a tracker, with nothing cached in between.
 */
public final class ProvidesFirebaseAnalyticsFactory implements Factory {
	
	private final AnalyticsModule module;
	
	public ProvidesFirebaseAnalyticsFactory(AnalyticsModule module) {
		this.module = module;
	}
	
	public static Factory<FirebaseAnalyticsTracker> create(AnalyticsModule module) {
		return new ProvidesFirebaseAnalyticsFactory(module);
	}
	
	public FirebaseAnalyticsTracker provide() {
		// A null tracker is rejected here with a NullPointerException.
		return Preconditions.checkNotNull(module.createFirebaseAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
