/*
 * One activity entry, serialized by Moshi into the activities list of UserActivitiesRequestModel.
 */
package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Calories, duration and distance are nullable, but steps must always be given.
 */
class ActivitiesModel(
    @Json(name = "id") var id: String,
    @Json(name = "activityType") var activityType: String,
    @Json(name = "date") var date: String,
    @Json(name = "description") var description: String,
    @Json(name = "calories") var calories: Int?,
    @Json(name = "duration") var duration: Int?,
    @Json(name = "distance") var distance: Int?,
    @Json(name = "steps") var steps: Int
)
