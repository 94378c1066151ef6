/*
 * Runs Retrofit Flowables off the main thread and delivers results on it, recovering from a 403 by
 * refreshing the token and retrying once. When the refresh fails, or a second 403 follows, it
 * revokes the refresh token if one is stored, clears the interceptor headers, stored session and
 * shared preferences, and opens the landing screen. During refresh and revocation the shared
 * AuthInterceptor carries basic auth with a form content type; on refresh success it switches to
 * the new bearer token.
 */
package com.lanverex.lanverex.model.api

import android.content.Context

import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.responseModels.LoginModel
import com.lanverex.lanverex.utils.startLandingActivity

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException
import java.net.HttpURLConnection

class SessionManager(private val context: Context, private val loginRepository: LoginRepository,
                     private val tokenRepository: AuthSession, private val sharedPrefsHelper: SharedPrefsHelper,
                     private val authInterceptor: AuthInterceptor, private val answersLogger: AnswersLogger) {

    private fun clearSession() {
        authInterceptor.clearHeaders()
        tokenRepository.clearSession()
        sharedPrefsHelper.clear()
    }

    // On a 403 the token is refreshed once and the request is subscribed again.
    fun <T> subscribe(flowable: Flowable<T>, onSuccess: (T) -> (Unit), onError: (Throwable) -> (Unit)) {
        flowable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Turns a non-2xx Response item but a 304 into an HttpException, which RxJava routes to
                    // the error consumer, so a 403 body still triggers the refresh.
                    checkResponse(it)
                    onSuccess.invoke(it)
                }, Consumer { error ->
                    if (isForbidden(error)) {
                        // Resubscribing the same Flowable in onRefreshSuccess issues the request
                        // again, since each subscription to a Retrofit Flowable runs a new call.
                        refreshToken(object : LoginRepository.RefreshTokenCallback {
                            override fun onRefreshSuccess(loginModel: LoginModel) {
                                tokenRepository.saveLogin(loginModel)
                                // The bearer header has to be restored before the retry, or the
                                // retried request would still go out with the basic auth header
                                // set by refreshToken.
                                authInterceptor.setHeaders("${loginModel.tokenType} ${loginModel.accessToken}")
                                // subscribeDirect never refreshes again, which caps the retry at
                                // one.
                                subscribeDirect(flowable, onSuccess, onError)
                            }

                            override fun onRefreshFailure(refreshError: Throwable) {
                                // The caller sees the refresh error, not the original 403.
                                onError.invoke(refreshError)
                                refreshOrLogout()
                            }
                        })
                    } else {
                        onError.invoke(error)
                    }
                    // Runs after either branch, so every error is logged, including the 403 that
                    // starts a refresh.
                    answersLogger.logException(error)
                })
    }

    private fun <T> checkResponse(item: T) {
        // Example: a Response with code 403 is not successful and not 304, so it throws; code 304
        // passes on to onSuccess even though isSuccessful is false.
        if (item is retrofit2.Response<*> && !item.isSuccessful() && item.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw HttpException(item)
        }
    }

    private fun isForbidden(error: Throwable): Boolean {
        return error is HttpException && error.code() == HttpURLConnection.HTTP_FORBIDDEN
    }

    private fun refreshToken(callback: LoginRepository.RefreshTokenCallback) {
        authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
        // With no stored refresh token the failure path runs at once, which leads to onError and
        // then logout.
        val refreshToken = tokenRepository.refreshToken
        if (refreshToken != null) {
            loginRepository.refreshToken(refreshToken, callback)
        } else {
            callback.onRefreshFailure(IllegalArgumentException("refreshToken == null"))
        }
    }

    // Revokes the refresh token if there is one, then logs out either way.
    private fun refreshOrLogout() {
        val refreshToken = tokenRepository.refreshToken
        if (refreshToken != null) {
            authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
            loginRepository.logout(refreshToken, object : LoginRepository.LogoutCallback {
                override fun onLogoutSuccess() {
                    logout()
                }

                override fun onLogoutFailure(error: Throwable) {
                    logout()
                }
            })
        } else {
            logout()
        }
    }

    private fun <T> subscribeDirect(flowable: Flowable<T>, onNextConsumer: (T) -> (Unit), onErrorConsumer: (Throwable) -> (Unit)) {
        flowable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
            checkResponse(it)
            onNextConsumer.invoke(it)
        }, Consumer { error ->
            onErrorConsumer.invoke(error)
            // A second 403 after a refresh ends the session instead of refreshing again; the
            // caller's onError has already run by then.
            if (isForbidden(error)) {
                refreshOrLogout()
            }
        })
    }

    private fun logout() {
        // clearSession also clears the interceptor headers, so requests made afterwards carry no
        // Authorization.
        clearSession()
        context.startLandingActivity()
    }

}
