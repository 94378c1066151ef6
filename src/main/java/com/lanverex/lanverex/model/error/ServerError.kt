package com.lanverex.lanverex.model.error

import com.squareup.moshi.Json

/**
 * The error body the partner API sends with a failed request: a machine-readable code, a text and
 * the messages per invalid field.
 */
class ServerError(
    @Json(name = "errorCode") val errorCode: String?,
    @Json(name = "error") val error: String?,
    @Json(name = "errorMessages") val errorMessages: List<String>?
)
