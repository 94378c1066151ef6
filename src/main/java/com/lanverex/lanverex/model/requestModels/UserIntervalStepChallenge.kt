/*
 * Request body for a step-goal challenge whose codes default to GoalSteps and goalsteps_main.
 */
package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * dataSourceCode, startTarget and rewardProductCode have no defaults and must be passed;
 * increaseTargetWhenAccomplished defaults to true.
 */
class UserIntervalStepChallenge (
    @Json(name = "challengeTypeCode") var challengeTypeCode: String? = "GoalSteps",
    @Json(name = "challengeCode") var challengeCode: String? = "goalsteps_main",
    @Json(name = "dataSourceCode") var dataSourceCode: String?,
    @Json(name = "startTarget") var startTarget: Int?,
    @Json(name = "increaseTargetWhenAccomplished") var increaseTargetWhenAccomplished: Boolean = true,
    @Json(name = "rewardProductCode") var rewardProductCode: String?
)
