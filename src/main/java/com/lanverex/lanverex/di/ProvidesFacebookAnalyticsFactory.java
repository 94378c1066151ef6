package com.lanverex.lanverex.di;

import com.lanverex.lanverex.analytics.FacebookAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Wraps AnalyticsModule.createFacebookAnalytics as a factory; create and the constructor just keep
 * the module, and each get or provide call asks the module again without caching.
 */
public final class ProvidesFacebookAnalyticsFactory implements Factory {
	
	private final AnalyticsModule module;
	
	public ProvidesFacebookAnalyticsFactory(AnalyticsModule module) {
		this.module = module;
	}
	
	public static Factory<FacebookAnalytics> create(AnalyticsModule module) {
		return new ProvidesFacebookAnalyticsFactory(module);
	}
	
	public FacebookAnalytics provide() {
		// Throws NullPointerException with this message if the module returns null.
		return Preconditions.checkNotNull(module.createFacebookAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
