package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model for updating user's activities.
 *
 * @property dataSourceCode Code of the datasource.
 * @property activities List of activities the user has done.
 */
class UserActivitiesRequestModel(
    @Json(name = "dataSourceCode")
    var dataSourceCode: String,
    @Json(name = "activities") var activities: List<ActivitiesModel>
)
