package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request data model for updated fullname.
 */
class UserNameModel(
    @Json(name = "FirstName") var firstName: String,
    @Json(name = "LastName") var lastName: String
)
