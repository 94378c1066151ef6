/*
 * A single FAQ entry whose JSON key text is read into description. Only title is non-null.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ChallengeDetailFAQModel(
    @Json(name = "code")
    val code: String?,
    @Json(name = "title")
    val title: String,
    @Json(name = "text")
    val description: String?
)
