/*
 * Moshi response model for a company group: its code, name and member count, all non-null.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class B2BCompanyGroupModel (
    @Json (name = "code")
    var code: String,

    @Json(name = "name")
    var name: String,

    @Json(name = "memberCount")
    var memberCount: Int
)
