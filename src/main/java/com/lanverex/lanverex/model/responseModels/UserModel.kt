/*
 * Holds a user profile parsed from JSON: contact details, birth date, address and status fields.
 * Every property is a var, so callers can edit a profile in place.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

import org.threeten.bp.LocalDate

class UserModel(
    @Json(name = "sub")
    var sub: String?,
    @Json(name = "email")
    var email: String?,
    @Json(name = "emailVerified")
    var emailVerified: Boolean,
    @Json(name = "firstName")
    var firstName: String?,
    @Json(name = "lastName")
    var lastName: String?,
    @Json(name = "mobilePhoneNumber")
    var mobilePhoneNumber: String?,
    @Json(name = "gender")
    var gender: String?,
    @Json(name = "dateOfBirth")
    var dateOfBirth: LocalDate?,
    @Json(name = "profileImage")
    var profileImage: String?,
    @Json(name = "length")
    var length: Int?,
    @Json(name = "zkNumber")
    var zkNumber: String?,
    @Json(name = "address")
    var address: AddressModel?,
    @Json(name = "dataSharingAgreementAccepted")
    var dataSharingAgreementAccepted: Boolean?,
    @Json(name = "zkStatus")
    var zkStatus: String?,
    @Json(name = "zkStatusDate")
    var zkStatusDate: LocalDate?
)
