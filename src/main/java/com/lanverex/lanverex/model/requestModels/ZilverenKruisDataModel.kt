/*
 * Moshi request body holding optional address and birth-date fields plus a required update status
 * string.
 */
package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json
import org.threeten.bp.LocalDate

/**
 * Serializing dateOfBirth needs a LocalDate adapter on the Moshi instance, because Moshi ships
 * none for threetenbp types.
 */
class ZilverenKruisDataModel(
    @Json(name="PostalCode")
    var postalCode: String?,
    @Json(name="HouseNumber")
    var houseNumber: String?,
    @Json(name="HouseNumberPostfix")
    var houseNumberPostfix: String?,
    @Json(name="DateOfBirth")
    var dateOfBirth: LocalDate?,
    @Json(name="UpdateStatus")
    var updateStatus: String
)
