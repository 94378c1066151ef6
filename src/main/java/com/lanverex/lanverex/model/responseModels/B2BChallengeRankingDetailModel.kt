/*
 * Moshi response model for one ranking snapshot of a B2B challenge, with its ranking date, last
 * calculation time, neighbouring ranking dates, status, the current user's group code and the
 * ranking entries.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime

/**
 * Only previousRankingDate and nextRankingDate are nullable. Parsing the LocalDate and
 * OffsetDateTime fields needs threetenbp adapters on the Moshi instance.
 */
class B2BChallengeRankingDetailModel (
    @Json (name = "rankingDate")
    var rankingDate: LocalDate,

    @Json(name = "lastCalculationDate")
    var lastCalculationDate: OffsetDateTime,

    @Json(name = "previousRankingDate")
    var previousRankingDate: LocalDate?,

    @Json(name = "nextRankingDate")
    var nextRankingDate: LocalDate?,

    @Json(name = "status")
    var status: String,

    @Json(name = "currentUserGroupCode")
    var currentUserGroupCode: String,

    @Json(name = "entries")
    var entries: List<B2BProgramRankingEntryModel>
)
