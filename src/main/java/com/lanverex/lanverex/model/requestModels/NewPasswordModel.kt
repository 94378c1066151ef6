package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * new password request model
 */
class NewPasswordModel(
    @Json(name = "NewPassword") val password: String,
    @Json(name = "VerificationKey") val key: String
)
