package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * delete account request model
 */
class DeleteAccountModel(
    @Json(name = "Password") val password: String
)
