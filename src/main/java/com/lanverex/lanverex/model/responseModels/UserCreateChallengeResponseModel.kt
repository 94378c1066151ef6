/*
 * Carries one nullable integer id, read from the JSON "id" key.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class UserCreateChallengeResponseModel(
    @Json(name = "id")
    val id: Int?
)
