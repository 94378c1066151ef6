/*
 * Describes a stored login session; the default authorization header is the token type and access
 * token joined by one space.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.responseModels.LoginModel

interface AuthSession {
    val isLoggedIn: Boolean

    val tokenType: String?

    val accessToken: String?

    val refreshToken: String?

    val authorizationHeader: String
        get() = "$tokenType $accessToken"

    fun saveLogin(loginModel: LoginModel)

    fun clearSession()
}
