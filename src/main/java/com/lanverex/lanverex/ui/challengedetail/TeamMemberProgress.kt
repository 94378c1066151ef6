/*
 * Holds one team member's progress, which Moshi maps from the named JSON keys. Every field is
 * nullable, so missing keys give null, and the step count is kept as text.
 */
package com.lanverex.lanverex.ui.challengedetail

import com.squareup.moshi.Json

class TeamMemberProgress(@Json(name = "teamMemberId") private val teamMemberId: Int?,
                         @Json(name = "fullName") val fullName: String?,
                         @Json(name = "shortName") private val shortName: String?,
                         @Json(name = "stepsCount") val stepsCount: String?,
                         @Json(name = "progress") val progress: Int?,
                         @Json(name = "profileImageUrl") val profileImageUrl: String?
)
