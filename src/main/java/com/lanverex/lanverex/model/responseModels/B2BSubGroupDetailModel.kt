/*
 * Describes a sub-group program with the same read-only fields as B2BGroupDetailModel plus
 * joinedDate, but with no groups list. Its three OffsetDateTime fields need a matching adapter on
 * the Moshi instance that parses it.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.OffsetDateTime

class B2BSubGroupDetailModel(
    @Json(name = "code")
    val code: String,
    @Json(name = "companyName")
    val companyName: String,
    @Json(name = "image")
    val image: String,
    @Json(name = "startDate")
    val startDate: OffsetDateTime,
    @Json(name = "endDate")
    val endDate: OffsetDateTime,
    @Json(name = "status")
    val status: String,
    @Json(name = "moreInfoUrl")
    val moreInfoUrl: String,
    @Json(name = "joinedDate")
    val joinedDate: OffsetDateTime,
)
