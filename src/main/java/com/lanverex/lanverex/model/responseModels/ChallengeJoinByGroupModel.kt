/*
 * Holds a single non-null integer id read from the JSON key id.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ChallengeJoinByGroupModel (
    @Json(name = "id")
    val id: Int
)
