/*
 * Supplies a Retrofit built by NetworkModule.createLoginRetrofit as a Dagger factory. create and
 * the constructor only store the module and the two providers. Nothing is built until get, which
 * hands off to provide. Each provide call pulls a Moshi and an OkHttpClient from the providers and
 * asks the module for a new Retrofit, so any reuse depends on them and not on this class.
 */
package com.lanverex.lanverex.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvidesLoginRetrofitFactory implements Factory {
	
	private final NetworkModule module;
	
	private final Provider<Moshi> moshiProvider;
	
	private final Provider<OkHttpClient> okHttpClientProvider;
	
	public ProvidesLoginRetrofitFactory(NetworkModule module, Provider<Moshi> moshiProvider, Provider<OkHttpClient> okHttpClientProvider) {
		this.module = module;
		this.moshiProvider = moshiProvider;
		this.okHttpClientProvider = okHttpClientProvider;
	}
	
	public static Factory<Retrofit> create(NetworkModule module, Provider<Moshi> moshiProvider, Provider<OkHttpClient> okHttpClientProvider) {
		return new ProvidesLoginRetrofitFactory(module, moshiProvider, okHttpClientProvider);
	}
	
	public Retrofit provide() {
		// Calls createLoginRetrofit. ProvidesPartnerRetrofitFactory takes the same two inputs but
		// calls createPartnerRetrofit, so the two Retrofit bindings differ only in the module
		// method used.
		return Preconditions.checkNotNull(module.createLoginRetrofit(
						moshiProvider.get(), 
						okHttpClientProvider.get()
				), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	/**
	 * Returns whatever provide returns, so the value is always a non-null Retrofit.
	 */
	@Override
	public Object get() {
		return provide();
	}
}
