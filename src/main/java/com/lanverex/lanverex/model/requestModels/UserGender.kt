/*
 * Request body that sends the gender under JSON key Gender; it may be null.
 */
package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

class UserGender(
    @Json(name = "Gender") var gender: String?
)
