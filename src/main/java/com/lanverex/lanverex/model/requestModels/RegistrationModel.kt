package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * registration request model
 */
class RegistrationModel(
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String
)
