/*
 * Holds one company program parsed from JSON by Moshi, with each property bound to the key named
 * in its @Json annotation. The three OffsetDateTime fields need a date adapter registered on the
 * Moshi instance, and groups is a non-null list.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.OffsetDateTime

/**
 * Every property is a var, so callers can change a parsed instance in place, unlike the read-only
 * sibling detail models.
 */
class B2BCompanyProgramDetailModel(
    @Json(name = "code")
    var code: String,
    @Json(name = "companyName")
    var companyName: String,
    @Json(name = "image")
    var image: String,
    @Json(name = "startDate")
    var startDate: OffsetDateTime,
    @Json(name = "endDate")
    var endDate: OffsetDateTime,
    @Json(name = "status")
    var status: String,
    @Json(name = "moreInfoUrl")
    var moreInfoUrl: String,
    @Json(name = "joinedDate")
    var joinedDate: OffsetDateTime,
    @Json(name = "currentUserGroupCode")
    var currentUserGroupCode: String,
    @Json(name = "groups")
    var groups: List<B2BCompanyGroupModel>
)
