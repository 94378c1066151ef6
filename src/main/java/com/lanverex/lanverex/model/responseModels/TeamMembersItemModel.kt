/*
 * Holds one team member as parsed from JSON: a name, initials, an image URL, an integer id and
 * three boolean flags, all nullable.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

/**
 * Every parameter defaults to null, so an instance can be built with no arguments at all.
 */
class TeamMembersItemModel(
    @Json(name = "isCurrentUser")
    val isCurrentUser: Boolean? = null,
    @Json(name = "initials")
    val initials: String? = null,
    @Json(name = "teamMemberId")
    val teamMemberId: Int? = null,
    @Json(name = "isChallengeAdmin")
    val isChallengeAdmin: Boolean? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "profileImageUrl")
    val profileImageUrl: String? = null,
    @Json(name = "hasConnectedDataSource")
    val hasConnectedDataSource: Boolean? = null
)
