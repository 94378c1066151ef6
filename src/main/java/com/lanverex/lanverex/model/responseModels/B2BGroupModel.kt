/*
 * Pairs a group code with its name, and both may be null.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class B2BGroupModel(
    @Json(name = "code")
    val code: String?,
    @Json(name = "name")
    val name: String?
)
