package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model for changing the email address.
 * @property email New email address
 */
class ChangeEmailRequest(
    @Json(name = "NewEmail") var email: String?
)
