/*
 * Holds one points balance as a non-nullable integer from JSON.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class UserPointsModel(
    @Json(name = "balance")
    val balance: Int
)
