/*
 * A Dagger factory that builds a SessionManager from six injected providers. create and the
 * constructor only keep the providers. Every get call resolves all six and constructs a new
 * SessionManager, so sharing a single instance must come from how the binding is scoped, not from
 * this class. The values must be passed in the order the SessionManager constructor declares.
 */
package com.lanverex.lanverex.model.auth;

import android.content.Context;

import com.lanverex.lanverex.model.api.AuthInterceptor;
import com.lanverex.lanverex.model.api.SessionManager;
import com.lanverex.lanverex.model.b2b.AuthSession;
import com.lanverex.lanverex.model.b2b.LoginRepository;
import com.lanverex.lanverex.prefs.SharedPrefsHelper;
import com.lanverex.lanverex.util.logging.AnswersLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<SessionManager> {

	/**
	 * Providers are held instead of their values, so each get sees whatever the graph supplies at
	 * that moment.
	 */
	private final Provider<Context> contextProvider;

	private final Provider<LoginRepository> loginRepositoryProvider;

	private final Provider<AuthSession> authSessionProvider;

	private final Provider<SharedPrefsHelper> sharedPrefsHelperProvider;

	private final Provider<AuthInterceptor> authInterceptorProvider;

	private final Provider<AnswersLogger> answersLoggerProvider;

	/**
	 * Stores each provider as given; none is resolved or checked until get runs.
	 */
	public SessionManagerFactory(Provider<Context> contextProvider, Provider<LoginRepository> loginRepositoryProvider,
			Provider<AuthSession> authSessionProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider,
			Provider<AuthInterceptor> authInterceptorProvider, Provider<AnswersLogger> answersLoggerProvider) {
		this.contextProvider = contextProvider;
		this.loginRepositoryProvider = loginRepositoryProvider;
		this.authSessionProvider = authSessionProvider;
		this.sharedPrefsHelperProvider = sharedPrefsHelperProvider;
		this.authInterceptorProvider = authInterceptorProvider;
		this.answersLoggerProvider = answersLoggerProvider;
	}

	/**
	 * Same effect as the constructor, with a Factory return type; no provider is resolved here.
	 */
	public static Factory<SessionManager> create(Provider<Context> contextProvider, Provider<LoginRepository> loginRepositoryProvider,
			Provider<AuthSession> authSessionProvider, Provider<SharedPrefsHelper> sharedPrefsHelperProvider,
			Provider<AuthInterceptor> authInterceptorProvider, Provider<AnswersLogger> answersLoggerProvider) {
		return new SessionManagerFactory(contextProvider, loginRepositoryProvider, authSessionProvider,
				sharedPrefsHelperProvider, authInterceptorProvider, answersLoggerProvider);
	}

	@Override
	public SessionManager get() {
		// Each input is fetched from its provider in the constructor's argument order.
		return new SessionManager(contextProvider.get(), loginRepositoryProvider.get(), authSessionProvider.get(),
				sharedPrefsHelperProvider.get(), authInterceptorProvider.get(), answersLoggerProvider.get());
	}
}
