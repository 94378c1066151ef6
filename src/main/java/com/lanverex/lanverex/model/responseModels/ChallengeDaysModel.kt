/*
 * One day of a challenge interval, with a date, a step count and a target, each nullable.
 * targetAccomplished defaults to null when it is not passed.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.LocalDate

class ChallengeDaysModel(
    @Json(name = "day")
    val day: LocalDate?,
    @Json(name = "steps")
    val steps: Int?,
    @Json(name = "target")
    val target: Int?,
    @Json(name = "targetAccomplished")
    val targetAccomplished: Boolean? = null
)
