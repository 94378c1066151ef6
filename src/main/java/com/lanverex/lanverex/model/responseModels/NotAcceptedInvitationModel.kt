/*
 * A pending invitation identified by id and email, both nullable.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class NotAcceptedInvitationModel(
    @Json(name = "invitationId") val invitationId: Int?,
    @Json(name = "email") val email: String?
)
