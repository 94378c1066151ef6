/*
 * One row of a program ranking, read from JSON: a group's code and name, its member count, its
 * rank position, its score, and counts of accomplished targets and wins. Every count is a non-null
 * Int.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class B2BProgramRankingEntryModel (
    @Json(name = "groupCode")
    var groupCode: String,
    @Json(name = "groupName")
    var groupName: String,
    @Json(name = "groupMemberCount")
    var groupMemberCount: Int,
    @Json(name = "ranking")
    var ranking: Int,
    @Json(name = "score")
    var score: Int,
    @Json(name = "accomplishedTargets")
    var accomplishedTargets: Int,
    @Json(name = "totalWins")
    var totalWins: Int
)
