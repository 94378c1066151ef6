/*
 * Moshi response model for a postal address; every field is nullable and mutable, and the JSON
 * keys match the property names.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class AddressModel(
    @Json(name="street")
    var street: String?,

    @Json(name="houseNumber")
    var houseNumber: String?,

    @Json(name="houseNumberPostfix")
    var houseNumberPostfix: String?,

    @Json(name="postalCode")
    var postalCode: String?,

    @Json(name= "city")
    var city: String?
)
