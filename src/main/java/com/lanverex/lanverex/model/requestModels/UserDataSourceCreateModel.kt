package com.lanverex.lanverex.model.requestModels

import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.squareup.moshi.Json

/**
 * Request model for creating a user data source.
 *
 * @property dataSourceCode Code that identifies the data source.
 */
class UserDataSourceCreateModel(
    @Json(name = "dataSourceCode") var dataSourceCode: String = ChallengeRepository.appName
)
