/*
 * Fetches and updates coach messages by passing each CoachMessageService call to
 * SessionManager.subscribe with a success lambda and an error lambda. Each outcome is translated
 * into one of three callback interfaces. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.api.CoachMessageService
import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.responseModels.CoachMessageModel
import com.lanverex.lanverex.model.responseModels.CoachUnreadCountModel
import java.net.HttpURLConnection

/**
 * The user's coach messages. Callbacks run on the main thread.
 */
class CoachMessageRepository(private val coachMessageService: CoachMessageService, private val apiGateway: SessionManager) {

    fun loadCoachMessages(callback: CoachMessagesCallback) {
        // toMutableList hands the callback a new list that it may change.
        apiGateway.subscribe(coachMessageService.fetchMessages(),
                { callback.onSuccess(it.toMutableList()) }, { callback.onError(it) })
    }

    /**
     * Only the unread messages of the given priority.
     */
    fun loadMessagesByPriority(priority: String, callback: CoachMessagesCallback) {
        apiGateway.subscribe(coachMessageService.fetchMessagesByPriority(priority, true),
                { callback.onSuccess(it.toMutableList()) }, { callback.onError(it) })
    }

    fun loadUnreadCount(callback: UnreadCountCallback) {
        // The success lambda passes the model through unchanged.
        apiGateway.subscribe(coachMessageService.fetchUnreadCount(true),
                { callback.onSuccess(it) }, { callback.onError(it) })
    }

    /**
     * messageIds holds one id or several separated by commas.
     */
    fun markMessagesRead(messageIds: String, callback: MarkReadCallback) {
        apiGateway.subscribe(coachMessageService.markMessagesAsRead(messageIds),
                { callback.onResult(it.code() == HttpURLConnection.HTTP_OK) }, { callback.onResult(false) })
    }

    interface CoachMessagesCallback {
        fun onSuccess(coachMessages: MutableList<CoachMessageModel>)

        fun onError(error: Throwable)
    }

    interface UnreadCountCallback {
        fun onSuccess(coachUnreadMessages: CoachUnreadCountModel)

        fun onError(error: Throwable)
    }

    interface MarkReadCallback {
        fun onResult(success: Boolean)
    }
}
