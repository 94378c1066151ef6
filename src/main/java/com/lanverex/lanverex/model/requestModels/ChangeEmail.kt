package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model used to verify a changed email.
 */
class ChangeEmail(
    @Json(name = "VerificationKey") var verificationKey: String?
)
