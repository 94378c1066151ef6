package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json
import org.threeten.bp.LocalDate

/**
 * Request data model to be used when updating the date of birth.
 */
class UserDateOfBirthModel(
    @Json(name = "DateOfBirth") var dateOfBirth: LocalDate
)
