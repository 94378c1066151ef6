package com.lanverex.lanverex.di;

import com.lanverex.lanverex.util.logging.AnswersLogger;
import com.lanverex.lanverex.model.b2b.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Creates the LoginRepository from a Retrofit instance and an AnswersLogger, each pulled from its
 * provider at call time and passed to NetworkModule.createLoginRepository. Nothing is cached, so
 * every provide or get call asks both providers and the module again.
 */
public final class ProvidesLoginRepositoryFactory implements Factory {
	
	private final NetworkModule module;
	
	private final Provider<Retrofit> retrofitProvider;
	
	private final Provider<AnswersLogger> answersLoggerProvider;
	
	public ProvidesLoginRepositoryFactory(NetworkModule module, Provider<Retrofit> retrofitProvider, Provider<AnswersLogger> answersLoggerProvider) {
		this.module = module;
		this.retrofitProvider = retrofitProvider;
		this.answersLoggerProvider = answersLoggerProvider;
	}
	
	public static Factory<LoginRepository> create(NetworkModule module, Provider<Retrofit> retrofitProvider, Provider<AnswersLogger> answersLoggerProvider) {
		return new ProvidesLoginRepositoryFactory(module, retrofitProvider, answersLoggerProvider);
	}
	
	public LoginRepository provide() {
		// Retrofit is read before the logger; a null repository from the module throws
		// NullPointerException here.
		return Preconditions.checkNotNull(module.createLoginRepository(retrofitProvider.get(), answersLoggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
	}
	
	@Override
	public Object get() {
		return provide();
	}
}
