/*
 * A reward restriction parsed by Moshi, with a code, a name and an image, any of which may be
 * null.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ChallengeRewardRestrictionModel(
    @Json(name = "code") val code: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "image") val image: String?
)
