/*
 * Login token response. expiresIn is kept as a String, and refreshToken defaults to null when its
 * key is absent.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class LoginModel(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "expires_in") val expiresIn: String,
    @Json(name = "token_type") val tokenType: String,
    @Json(name = "refresh_token") val refreshToken: String? = null
)
