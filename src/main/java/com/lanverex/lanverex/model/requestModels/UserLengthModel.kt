package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model for updating the user's length in centimetres.
 */
class UserLengthModel(
    @Json(name = "Length") var length: Int
)
