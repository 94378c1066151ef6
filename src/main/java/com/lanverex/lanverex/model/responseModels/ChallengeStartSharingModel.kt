/*
 * Wraps the single group share code returned when sharing starts.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ChallengeStartSharingModel(
    @Json(name = "groupShareCode") val groupShareCode: String
)
