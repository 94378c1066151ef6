/*
 * Carries the same program fields as B2BCompanyProgramDetailModel except joinedDate and
 * currentUserGroupCode, and all of them are read-only. Its groups list is nullable, so callers
 * must handle null.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.OffsetDateTime

class B2BGroupDetailModel(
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
    @Json(name = "groups")
    val groups: List<B2BGroupModel>?
)
