/*
 * Describes the current state of one challenge for the user: whether it can start or has started
 * or ended, its dates, reward, targets and intervals.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.OffsetDateTime

/**
 * Three properties use their defaults when their keys are absent: both codes fall back to
 * "IntervalSteps" and the start day to "Monday". Decoding the date fields needs an OffsetDateTime
 * adapter registered with Moshi. startTarget is a var, so it can be changed after parsing.
 */
class ChallengeStatusModel(
    @Json(name = "id")  val id: Int,
    @Json(name = "challengeCode") val challengeCode: String = "IntervalSteps",
    @Json(name = "challengeTypeCode") val challengeTypeCode: String = "IntervalSteps",
    @Json(name = "canStart") val canStart: Boolean,
    @Json(name = "isStarted") val isStarted: Boolean,
    @Json(name = "startDate") val startDate: OffsetDateTime?,
    @Json(name = "isEnded") val isEnded: Boolean,
    @Json(name = "endDate") val endDate: OffsetDateTime?,
    @Json(name = "isAccomplished") val isAccomplished: Boolean?,
    @Json(name = "lastProgressCalculationDate") val lastProgressCalculationDate: OffsetDateTime?,
    @Json(name = "creditsToArchive") val creditsToArchive: Int?,
    @Json(name = "rewardType") val rewardType: String,
    @Json(name = "reward") val reward: RewardModel?,
    @Json(name = "intervalStartDayOfWeek") val intervalStartDayOfWeek: String = "Monday",
    @Json(name = "startTarget") var startTarget: Int,
    @Json(name = "endGoals") val endGoals: List<Int>,
    @Json(name = "hasConnectedDataSource") val hasConnectedDataSource: Boolean,
    @Json(name = "intervals") val intervals: List<ChallengeIntervalModel>?,
    @Json(name = "isChallengeActive") val isChallengeActive: Boolean?

)
