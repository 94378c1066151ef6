/*
 * Supplies a Retrofit built by NetworkModule.createPartnerRetrofit as a Dagger factory. create and
 * the constructor only store the module and two providers, and nothing runs until get. get hands
 * off to provide, which resolves both providers on every call and asks the module for a new
 * Retrofit. This class keeps no built instance between calls.
 */
package com.lanverex.lanverex.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvidesPartnerRetrofitFactory implements Factory {
	
	private final NetworkModule module;
	
	private final Provider<Moshi> moshiProvider;
	
	private final Provider<OkHttpClient> okHttpClientProvider;
	
	public ProvidesPartnerRetrofitFactory(NetworkModule module, Provider<Moshi> moshiProvider, Provider<OkHttpClient> okHttpClientProvider) {
		this.module = module;
		this.moshiProvider = moshiProvider;
		this.okHttpClientProvider = okHttpClientProvider;
	}
	
	public static Factory<Retrofit> create(NetworkModule module, Provider<Moshi> moshiProvider, Provider<OkHttpClient> okHttpClientProvider) {
		return new ProvidesPartnerRetrofitFactory(module, moshiProvider, okHttpClientProvider);
	}
	
	public Retrofit provide() {
		// Calls createPartnerRetrofit with the same Moshi and client inputs that
		// ProvidesLoginRetrofitFactory passes to createLoginRetrofit. A null result throws
		// NullPointerException.
		return Preconditions.checkNotNull(module.createPartnerRetrofit(
						moshiProvider.get(), 
						okHttpClientProvider.get()
				), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	/**
	 * Typed as Object, but the value always comes from provide and so is a non-null Retrofit.
	 */
	@Override
	public Object get() {
		return provide();
	}
}
