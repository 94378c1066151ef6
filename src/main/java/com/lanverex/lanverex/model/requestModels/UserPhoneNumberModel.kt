package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model for updating the user's mobile phone number.
 */
class UserPhoneNumberModel(
    @Json(name = "PhoneNumber") var phoneNumber: String
)
