/*
 * The number of steps that one team member contributed; both fields are nullable.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ContributionsItemModel(
    @Json(name = "teamMemberId") val teamMemberId: Int?,
    @Json(name = "steps") val steps: Int?
)
