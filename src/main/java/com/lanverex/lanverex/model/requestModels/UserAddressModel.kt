package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request data model for updating the addresses of the user.
 *
 * @property street User's street
 * @property houseNumber User's housenumber
 * @property houseNumberPostfix User's housenumber postfix
 * @property postalCode User's postal code
 * @property city User's city
 */
class UserAddressModel(
    @Json(name = "Street") var street: String,
    @Json(name = "HouseNumber") var houseNumber: String,
    @Json(name = "HouseNumberPostfix") var houseNumberPostfix: String,
    @Json(name = "PostalCode") var postalCode: String,
    @Json(name = "City") var city: String
)
