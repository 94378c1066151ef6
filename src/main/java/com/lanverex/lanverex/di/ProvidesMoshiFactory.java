package com.lanverex.lanverex.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Moshi instance from NetworkModule.createMoshi; the module is called on each provide
 * or get call, and this class caches nothing.
 */
public final class ProvidesMoshiFactory implements Factory {
	
	private final NetworkModule module;
	
	public ProvidesMoshiFactory(NetworkModule module) {
		this.module = module;
	}
	
	public static Factory<Moshi> create(NetworkModule module) {
		return new ProvidesMoshiFactory(module);
	}
	
	public Moshi provide() {
		// A null Moshi from the module throws NullPointerException with this message.
		return Preconditions.checkNotNull(module.createMoshi(), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
