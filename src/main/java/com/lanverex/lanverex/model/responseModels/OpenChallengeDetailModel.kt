/*
 * Full details of a challenge that is open to join: team size limits, daily targets, time limit,
 * reward type and restrictions, help texts, and display name, description and image.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

/**
 * The JSON key "texts" maps to the faqs property. creditsToAchieve arrives as a String, not a
 * number.
 */
class OpenChallengeDetailModel(
    @Json(name = "minTeamMembers") val minTeamMembers: Int,
    @Json(name = "maxTeamMembers") val maxTeamMembers: Int,
    @Json(name = "creditsToAchieve") val creditsToAchieve: String?,
    @Json(name = "dailyTargets") val dailyTargets: List<Int>?,
    @Json(name = "maxDaysToCompleteChallenge") val maxDaysToCompleteChallenge: Int,
    @Json(name = "rewardType") val rewardType: String,
    @Json(name = "rewardRestrictions") val rewardRestrictions: List<ChallengeRewardRestrictionModel>?,
    @Json(name = "texts") val faqs: List<ChallengeDetailFAQModel>?,
    @Json(name = "challengeCode") val challengeCode: String,
    @Json(name = "challengeTypeCode") val challengeTypeCode: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "image") val image: String?
)
