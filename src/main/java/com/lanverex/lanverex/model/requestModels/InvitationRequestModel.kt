package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * invitation request model
 */
class InvitationRequestModel(
    @Json(name = "invitationMessage") val invitationMessage: String,
    @Json(name = "email") val email: String
)
