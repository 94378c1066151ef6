package com.lanverex.lanverex.di;

import com.lanverex.lanverex.model.api.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the AuthInterceptor made by NetworkModule.createAuthInterceptor, calling the module
 * anew on each provide or get call.
 */
public final class ProvidesAuthInterceptorFactory implements Factory {
	
	private final NetworkModule module;
	
	public ProvidesAuthInterceptorFactory(NetworkModule module) {
		this.module = module;
	}
	
	public static Factory<AuthInterceptor> create(NetworkModule module) {
		return new ProvidesAuthInterceptorFactory(module);
	}
	
	public AuthInterceptor provide() {
		// A null from the module throws NullPointerException with this message instead of being
		// returned.
		return Preconditions.checkNotNull(module.createAuthInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
