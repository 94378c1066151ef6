/*
 * Builds the networking stack: a Moshi instance for JSON, an OkHttpClient with an auth interceptor
 * and optional certificate pinning, two Retrofit instances that differ only in base URL, and the
 * repositories that wrap Retrofit-generated API interfaces. Callers must create objects in
 * dependency order: Moshi and the interceptors first, then the client, then a Retrofit, then the
 * repositories and error parser. The module does not decide which Retrofit a repository receives;
 * the caller chooses by passing the login or partner instance. Nothing is cached, so each call
 * creates a fresh object.
 */
package com.lanverex.lanverex.di

import android.content.Context
import com.lanverex.lanverex.BuildConfig
import com.lanverex.lanverex.callbacks.CertificateLoader
import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.json.LocalDateAdapter
import com.lanverex.lanverex.json.OffsetDateTimeAdapter
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.api.ChallengeApi
import com.lanverex.lanverex.model.api.CoachMessageService
import com.lanverex.lanverex.model.api.DataSourceApi
import com.lanverex.lanverex.model.api.B2BProgramApi
import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.api.TokenApi
import com.lanverex.lanverex.model.api.UserActivitiesApi
import com.lanverex.lanverex.model.api.UserApi
import com.lanverex.lanverex.model.b2b.B2BRepository
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.b2b.CoachMessageRepository
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository
import com.lanverex.lanverex.model.b2b.UserDataSourceRepository
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.error.ServerError
import com.lanverex.lanverex.model.error.ServerErrorParser
import com.lanverex.lanverex.model.pin.CertificatePin
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class NetworkModule(private val partnerApiUrl: String, private val loginApiUrl: String, private val context: Context) {

    /**
     * Loads the pins again on every call. Each pin adds its hash under its hostname, and OkHttp
     * accepts a connection to that host if any pin listed for it matches the server's certificate
     * chain.
     */
    private fun createCertificatePinner(): CertificatePinner {
        val certificatePinnerBuilder = CertificatePinner.Builder()
        val certificatePins = CertificateLoader.loadCertificates(context)

        for (certificatePin: CertificatePin in certificatePins) {
            // OkHttp rejects a pin string that does not start with a supported hash prefix such as
            // "sha256/" with an IllegalArgumentException, so every loaded hash must use that form.
            certificatePinnerBuilder.add(certificatePin.hostname, certificatePin.hash)
        }

        return certificatePinnerBuilder.build()
    }

    fun createLoginRepository(retrofit: Retrofit, answersLogger: AnswersLogger): LoginRepository {
        // Only the token API is passed here; unlike the other repositories, this one gets no
        // SessionManager.
        return LoginRepository(retrofit.create(TokenApi::class.java), answersLogger)
    }

    fun createUserActivitiesRepository( retrofit: Retrofit, apiGateway: SessionManager): UserActivitiesRepository {
        // retrofit.create builds a proxy implementing the API interface from its annotations. The
        // repository pairs that proxy with the SessionManager.
        return UserActivitiesRepository(retrofit.create(UserActivitiesApi::class.java), apiGateway)
    }

    fun createUserDataRepository(retrofit: Retrofit, apiGateway: SessionManager): UserDataSourceRepository {
        return UserDataSourceRepository(retrofit.create(DataSourceApi::class.java), apiGateway)
    }

    fun createUserRepository(retrofit: Retrofit, apiGateway: SessionManager, answersLogger: AnswersLogger): UserRepository {
        return UserRepository(retrofit.create(UserApi::class.java), apiGateway, answersLogger)
    }

    fun createUserMessagesRepository(retrofit: Retrofit, apiGateway: SessionManager): CoachMessageRepository {
        return CoachMessageRepository(retrofit.create(CoachMessageService::class.java), apiGateway)
    }

    fun createChallengeRepository(retrofit: Retrofit, apiGateway: SessionManager): ChallengeRepository {
        return ChallengeRepository(retrofit.create(ChallengeApi::class.java), apiGateway)
    }

    fun createB2BRepository(retrofit: Retrofit, apiGateway: SessionManager): B2BRepository {
        return B2BRepository(retrofit.create(B2BProgramApi::class.java), apiGateway)
    }

    fun createOkHttpClient(authInterceptor: AuthInterceptor, httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        // The auth interceptor is added as an application interceptor, so it runs once for every
        // call made through this client.
        val builder = OkHttpClient.Builder().addInterceptor(authInterceptor)
        // Certificate pinning applies to the prod and beta flavors
        if (BuildConfig.FLAVOR == "prod" || BuildConfig.FLAVOR == "beta") {
            // The pinner is built only inside this branch, so the certificates are not loaded for
            // other flavors.
            builder.certificatePinner(createCertificatePinner())
        }
        return builder.build()
    }

    fun createLoginRetrofit(moshi: Moshi, okHttpClient: OkHttpClient): Retrofit {
        // Retrofit rejects a base URL whose path does not end in a slash, so loginApiUrl must end
        // with one.
        return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient)
                .baseUrl(loginApiUrl)
                .build()
    }

    /**
     * Uses the same converter and call adapter setup as the login Retrofit. Passing the same
     * client to both gives them shared interceptors and pinning.
     */
    fun createPartnerRetrofit(moshi: Moshi, okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(okHttpClient)
                .baseUrl(partnerApiUrl)
                .build()
    }

    fun createServerErrorParser(retrofit: Retrofit): ServerErrorParser {
        // An empty annotation array asks the given Retrofit for its converter for ServerError.
        // Error bodies are therefore parsed with the Moshi configuration that Retrofit was built
        // with.
        return ServerErrorParser(retrofit.responseBodyConverter(ServerError::class.java, arrayOfNulls(0)))
    }

    fun createAuthInterceptor(): AuthInterceptor {
        return AuthInterceptor()
    }

    fun createLoggingInterceptor(): HttpLoggingInterceptor {
        // At BODY level the interceptor logs request and response lines, headers and full bodies.
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    fun createMoshi(): Moshi {
        // Moshi tries the added adapters in the order they were added and uses the first one that
        // can handle a type.
        return Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(LocalDateAdapter())
                .add(OffsetDateTimeAdapter())
                .build()
    }
}
