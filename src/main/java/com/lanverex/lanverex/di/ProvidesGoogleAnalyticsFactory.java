package com.lanverex.lanverex.di;

import com.lanverex.lanverex.analytics.GoogleAnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Exposes AnalyticsModule.createGoogleAnalytics through the factory interface; the stored module
 * is asked for a tracker on each provide or get call, and no result is kept.
 */
public final class ProvidesGoogleAnalyticsFactory implements Factory {
	
	private final AnalyticsModule module;
	
	public ProvidesGoogleAnalyticsFactory(AnalyticsModule module) {
		this.module = module;
	}
	
	public static Factory<GoogleAnalyticsTracker> create(AnalyticsModule module) {
		return new ProvidesGoogleAnalyticsFactory(module);
	}
	
	public GoogleAnalyticsTracker provide() {
		// A null from the module becomes a NullPointerException with this message.
		return Preconditions.checkNotNull(module.createGoogleAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
