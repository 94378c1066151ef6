/*
 * Implements AuthSession over three string keys in SharedPrefsHelper. saveLogin writes the keys,
 * clearSession nulls all three, and the getters read them again on each access. isLoggedIn depends
 * only on the access token, so a stored token type or refresh token alone does not count as a
 * login.
 */
package com.lanverex.lanverex.prefs

import android.content.Context
import com.lanverex.lanverex.model.b2b.AuthSession
import com.lanverex.lanverex.model.responseModels.LoginModel

/**
 * The login kept in the shared preferences. Every read goes to the preferences, so all instances
 * see the same login.
 */
class SharedPrefsStoreImpl(context: Context, private val prefs: SharedPrefsHelper) : AuthSession {

    override val isLoggedIn: Boolean
        get() = accessToken != null

    override val tokenType: String?
        get() = prefs.getString(TOKEN_TYPE, null)

    override val accessToken: String?
        get() = prefs.getString(ACCESS_TOKEN, null)

    override val refreshToken: String?
        get() = prefs.getString(REFRESH_TOKEN, null)

    /**
     * A token response without a refresh token keeps the one stored before.
     */
    override fun saveLogin(loginModel: LoginModel) {
        prefs.putString(TOKEN_TYPE, loginModel.tokenType)
        prefs.putString(ACCESS_TOKEN, loginModel.accessToken)
        loginModel.refreshToken?.let { prefs.putString(REFRESH_TOKEN, it) }
    }

    override fun clearSession() {
        // After this, accessToken reads back null, so isLoggedIn is false.
        prefs.putString(TOKEN_TYPE, null)
        prefs.putString(ACCESS_TOKEN, null)
        prefs.putString(REFRESH_TOKEN, null)
    }

    private companion object {
        const val TOKEN_TYPE = "token_type"
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
    }
}
