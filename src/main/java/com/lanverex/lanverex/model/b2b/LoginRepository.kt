/*
 * Wraps the token API's logout, refresh and two login calls in Rx subscriptions that send the
 * request on a new thread and hand the outcome to the Android main thread. Each call reports
 * through its own callback interface, and every failure is passed to the answers logger before the
 * callback's failure method runs. The companion object builds a Basic authorization header once
 * from client credentials.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.model.api.TokenApi
import com.lanverex.lanverex.model.responseModels.LoginModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import okhttp3.Credentials
import retrofit2.HttpException

class LoginRepository(private val loginApiService: TokenApi, private val answersLogger: AnswersLogger) {

    fun logout(token: String, onLogoutDone: LogoutCallback) {
        // The token is passed to the API as given; because of observeOn, callbacks run on the main
        // thread, so they may update UI.
        loginApiService.logout(token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if (result.code() != HttpURLConnection.HTTP_OK) {
                                // Throwing here makes RxJava route the non-200 response to the
                                // error lambda below, so it is logged and reported as a logout
                                // failure instead of a success.
                                throw HttpException(result)
                            }
                            onLogoutDone.onLogoutSuccess()
                        }, { error ->
                            answersLogger.logError(error)
                            onLogoutDone.onLogoutFailure(error)
                        }
                )
    }

    /**
     * Unlike logout, no status check is done; whatever LoginModel the API emits goes straight to
     * onRefreshSuccess.
     */
    fun refreshToken(refreshToken: String, refreshTokenDone: RefreshTokenCallback) {
        loginApiService.refreshToken(refreshToken)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            refreshTokenDone.onRefreshSuccess(result)
                        }, { error ->
                            answersLogger.logError(error)
                            refreshTokenDone.onRefreshFailure(error)
                        }
                )
    }

    /**
     * Requests a token from grant type and scope alone, with no username or password, and shares
     * LoginCallback with loginWithPassword.
     */
    fun loginWithGrant(grandType: String, scope: String, userLoginDone: LoginCallback) {
        loginApiService.requestClientToken(grandType, scope)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            userLoginDone.onLoginSuccess(result)
                        }, { error ->
                            answersLogger.logError(error)
                            userLoginDone.onLoginFailure(error)
                        }
                )
    }

    fun loginWithPassword(grandType: String, scope: String, username: String, password: String, userLoginDone: LoginCallback) {
        loginApiService.requestToken(grandType, scope, username, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            userLoginDone.onLoginSuccess(result)
                        }, { error ->
                            answersLogger.logError(error)
                            userLoginDone.onLoginFailure(error)
                        }
                )
    }

    interface LoginCallback {
        fun onLoginSuccess(loginModel: LoginModel)

        fun onLoginFailure(error: Throwable)
    }

    interface RefreshTokenCallback {
        fun onRefreshSuccess(loginModel: LoginModel)

        fun onRefreshFailure(error: Throwable)
    }

    interface LogoutCallback {
        fun onLogoutSuccess()

        fun onLogoutFailure(error: Throwable)
    }

    companion object {
        // Basic auth header built from the OAuth client credentials
        val basicAuthHeader: String
        init {
            val clientId = "YOUR_CLIENT_ID"
            val clientSecret = "YOUR_CLIENT_SECRET"
            // Computed once when the companion is first used; OkHttp's Credentials.basic returns
            // "Basic " followed by the Base64 of clientId:clientSecret.
            basicAuthHeader = Credentials.basic(clientId, clientSecret)
        }
    }

}
