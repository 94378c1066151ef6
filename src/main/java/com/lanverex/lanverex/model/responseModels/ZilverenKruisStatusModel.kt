/*
 * Holds a status and its date, both as non-null strings.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ZilverenKruisStatusModel(
    @Json(name = "status")
    var status: String,
    @Json(name = "statusDate")
    var statusDate: String
)
