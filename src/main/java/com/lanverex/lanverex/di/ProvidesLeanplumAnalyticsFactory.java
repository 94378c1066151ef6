package com.lanverex.lanverex.di;

import com.lanverex.lanverex.analytics.LeanplumAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the LeanplumAnalytics produced by AnalyticsModule.createLeanplumAnalytics; get
 * forwards to provide, and each call reaches the module again because this class keeps only the
 * module.
 */
public final class ProvidesLeanplumAnalyticsFactory implements Factory {
	
	private final AnalyticsModule module;
	
	public ProvidesLeanplumAnalyticsFactory(AnalyticsModule module) {
		this.module = module;
	}
	
	public static Factory<LeanplumAnalytics> create(AnalyticsModule module) {
		return new ProvidesLeanplumAnalyticsFactory(module);
	}
	
	public LeanplumAnalytics provide() {
		// If the module yields null, checkNotNull throws NullPointerException with this text.
		return Preconditions.checkNotNull(module.createLeanplumAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
