/*
 * One coach message with its text, priority, type, read flag and date, plus an optional data
 * payload.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json
import org.threeten.bp.OffsetDateTime

/**
 * Only title and data may be null. messageDate needs an OffsetDateTime adapter in Moshi.
 */
class CoachMessageModel(
    @Json(name = "id") val id: Long,
    @Json(name = "title") val title: String?,
    @Json(name = "text") val text: String,
    @Json(name = "priority") val priority: String,
    @Json(name = "messageType") val messageType: String,
    @Json(name = "isRead") val isRead: Boolean,
    @Json(name = "messageDate") val messageDate: OffsetDateTime,
    @Json(name = "data") val data: CoachMessageDataModel?
)
