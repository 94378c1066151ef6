/*
 * One day of challenge progress: total steps, the target and whether it was met, and per-member
 * contributions, all nullable.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class DaysItemModel(
    @Json(name = "contributions") val contributions: List<ContributionsItemModel>?,
    @Json(name = "targetAccomplished") val targetAccomplished: Boolean?,
    @Json(name = "day") val day: String?,
    @Json(name = "steps") val steps: Int?,
    @Json(name = "target") val target: Int?
)
