/*
 * Optional payload on a coach message that ties it to a company program or a challenge event and
 * carries link and dismiss texts.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

/**
 * Every property is nullable, so any key may be missing.
 */
class CoachMessageDataModel(
    @Json(name = "companyProgramCode") val companyProgramCode: String?,
    @Json(name = "companyProgramEvent") val companyProgramEvent: String?,
    @Json(name = "challengeCode") val challengeCode: String?,
    @Json(name = "challengeEvent") val challengeEvent: String?,
    @Json(name = "rewardType") val rewardType: String?,
    @Json(name = "linkText") val linkText: String?,
    @Json(name = "linkUrl") val linkUrl: String?,
    @Json(name = "dismissText") val dismissText: String?
)
