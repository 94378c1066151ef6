/*
 * Holds the profile image URL returned by the server, which is non-nullable.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ProfileImageModel(
    @Json(name = "imageUrl") val imageUrl: String
)
