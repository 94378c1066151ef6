/*
 * Share details for a challenge; every property is non-nullable, so each JSON key must carry a
 * value.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ChallengeShareInfoModel(
    @Json(name = "adminFirstName") val adminFirstName: String,
    @Json(name = "challengeDescription") val challengeDescription: String,
    @Json(name = "challengeName") val challengeName: String,
    @Json(name = "challengeImageUrl") val challengeImageUrl: String,
)
