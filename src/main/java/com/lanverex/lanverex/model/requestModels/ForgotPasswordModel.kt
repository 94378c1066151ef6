package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Forgot password request model
 */
class ForgotPasswordModel(
    @Json(name = "email") val email: String
)
