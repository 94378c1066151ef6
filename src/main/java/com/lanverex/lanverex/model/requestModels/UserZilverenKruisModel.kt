/*
 * Moshi request body: a JSON object holding one non-null string field.
 */
package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

class UserZilverenKruisModel(
    @Json(name="ZilverenKruisNumber")
    var zilverenKruisNumber: String
)
