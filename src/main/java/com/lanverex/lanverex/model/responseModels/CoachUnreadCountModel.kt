/*
 * Wraps the count of unread coach messages from a response.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class CoachUnreadCountModel(
    @Json(name = "count") val count: Int
)
