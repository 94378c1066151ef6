package com.lanverex.lanverex.di;

import com.lanverex.lanverex.analytics.AnalyticsFacade;
import com.lanverex.lanverex.analytics.FacebookAnalytics;
import com.lanverex.lanverex.analytics.FirebaseAnalyticsTracker;
import com.lanverex.lanverex.analytics.GoogleAnalyticsTracker;
import com.lanverex.lanverex.analytics.LeanplumAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the AnalyticsFacade by pulling one Google, Firebase, Facebook and Leanplum tracker from
 * their providers and handing all four to AnalyticsModule.createAnalyticsTracker. create and the
 * constructor only store the module and the providers. The work happens on each provide or get
 * call, which asks every provider again and keeps no result, so any sharing of instances is up to
 * the providers and the module.
 */
public final class ProvidesAnalyticsFacadeFactory implements Factory {
	
	private final AnalyticsModule module;
	
	private final Provider<GoogleAnalyticsTracker> googleAnalyticsProvider;
	
	private final Provider<FirebaseAnalyticsTracker> firebaseAnalyticsProvider;
	
	private final Provider<FacebookAnalytics> facebookAnalyticsProvider;
	
	private final Provider<LeanplumAnalytics> leanplumAnalyticsProvider;
	
	public ProvidesAnalyticsFacadeFactory(AnalyticsModule module, Provider<GoogleAnalyticsTracker> googleAnalyticsProvider, Provider<FirebaseAnalyticsTracker> firebaseAnalyticsProvider, Provider<FacebookAnalytics> facebookAnalyticsProvider, Provider<LeanplumAnalytics> leanplumAnalyticsProvider) {
		this.module = module;
		this.googleAnalyticsProvider = googleAnalyticsProvider;
		this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
		this.facebookAnalyticsProvider = facebookAnalyticsProvider;
		this.leanplumAnalyticsProvider = leanplumAnalyticsProvider;
	}
	
	public static Factory<AnalyticsFacade> create(AnalyticsModule module, Provider<GoogleAnalyticsTracker> googleAnalyticsProvider, Provider<FirebaseAnalyticsTracker> firebaseAnalyticsProvider, Provider<FacebookAnalytics> facebookAnalyticsProvider, Provider<LeanplumAnalytics> leanplumAnalyticsProvider) {
		return new ProvidesAnalyticsFacadeFactory(module, googleAnalyticsProvider, firebaseAnalyticsProvider, facebookAnalyticsProvider, leanplumAnalyticsProvider);
	}
	
	public AnalyticsFacade provide() {
		// The providers are read in argument order, Google first; a null from the module method
		// fails here with a NullPointerException carrying this message rather than reaching
		// callers.
		return Preconditions.checkNotNull(module.createAnalyticsTracker(
						googleAnalyticsProvider.get(), 
						firebaseAnalyticsProvider.get(), 
						facebookAnalyticsProvider.get(), 
						leanplumAnalyticsProvider.get()
				), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
