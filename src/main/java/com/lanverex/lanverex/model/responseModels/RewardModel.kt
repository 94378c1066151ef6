/*
 * A reward with an optional code, name and image, as held by ChallengeStatusModel.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class RewardModel(
    @Json(name = "code") val code: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "image") val image: String?
)
