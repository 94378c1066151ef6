package com.lanverex.lanverex.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Yields the OkHttp HttpLoggingInterceptor built by NetworkModule.createLoggingInterceptor,
 * calling the module on every provide or get call with no caching here.
 */
public final class ProvidesLoggingInterceptorFactory implements Factory {
	
	private final NetworkModule module;
	
	public ProvidesLoggingInterceptorFactory(NetworkModule module) {
		this.module = module;
	}
	
	public static Factory<HttpLoggingInterceptor> create(NetworkModule module) {
		return new ProvidesLoggingInterceptorFactory(module);
	}
	
	public HttpLoggingInterceptor provide() {
		// A null from the module is turned into a NullPointerException carrying this message.
		return Preconditions.checkNotNull(module.createLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
