package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model for activating a challenge.
 *
 * @property showInRanking if user wants to show in ranking or not
 */
class ChallengeActivateRequestModel(
    @Json(name = "showInRanking") val showInRanking: Boolean?,
    @Json(name = "challengeCode") val challengeCode: String?,
    @Json(name = "dataSourceCode") val dataSourceCode: String?,
    @Json(name = "rewardProductCode") val rewardProductCode: String?,
    @Json(name = "challengeTypeCode") val challengeTypeCode: String?,
    @Json(name = "groupName") val groupName: String?
)
