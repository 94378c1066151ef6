/*
 * One challenge interval bounded by startDate and endDate, with a target, an end goal and an
 * optional list of ChallengeDaysModel days. The JSON key endGoalAccomplished maps to
 * isAccomplished.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.LocalDate

class ChallengeIntervalModel(
    @Json(name = "startDate")
    val startDate: LocalDate,
    @Json(name = "endDate")
    val endDate: LocalDate,
    @Json(name = "target")
    val target: Int,
    @Json(name = "endGoal")
    val endGoal: Int,
    @Json(name = "endGoalAccomplished")
    val isAccomplished: Boolean?,
    @Json(name = "days")
    val days: List<ChallengeDaysModel>?
)
