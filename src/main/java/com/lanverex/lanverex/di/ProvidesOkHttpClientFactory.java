package com.lanverex.lanverex.di;

import com.lanverex.lanverex.model.api.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Produces the OkHttpClient by fetching an AuthInterceptor and an HttpLoggingInterceptor from
 * their providers and passing both to NetworkModule.createOkHttpClient. The providers, not this
 * class, decide whether those interceptors are shared, because each provide or get call asks them
 * again and keeps nothing.
 */
public final class ProvidesOkHttpClientFactory implements Factory {
	
	private final NetworkModule module;
	
	private final Provider<AuthInterceptor> authInterceptorProvider;
	
	private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
	
	public ProvidesOkHttpClientFactory(NetworkModule module, Provider<AuthInterceptor> authInterceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
		this.module = module;
		this.authInterceptorProvider = authInterceptorProvider;
		this.loggingInterceptorProvider = loggingInterceptorProvider;
	}
	
	public static Factory<OkHttpClient> create(NetworkModule module, Provider<AuthInterceptor> authInterceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
		return new ProvidesOkHttpClientFactory(module, authInterceptorProvider, loggingInterceptorProvider);
	}
	
	public OkHttpClient provide() {
		// The auth interceptor is fetched before the logging one; a null client from the module
		// throws NullPointerException with this message.
		return Preconditions.checkNotNull(module.createOkHttpClient(
						authInterceptorProvider.get(), 
						loggingInterceptorProvider.get()
				), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
