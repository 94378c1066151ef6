package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.responseModels.CoachMessageModel
import com.lanverex.lanverex.model.responseModels.CoachUnreadCountModel
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * REST client for GET  /api/v2.0/user/messages,
 *                 GET  /api/v2.0/user/messages/count
 * and             POST /api/v2.0/user/messages/actions/markAsRead
 */
interface CoachMessageService {

    /**
     * GET /api/v2.0/user/messages
     */
    @GET("/api/v2.0/user/messages")
    fun fetchMessages(): Flowable<List<CoachMessageModel>>

    /**
     * GET /api/v2.0/user/messages?messagePriority={messagePriority}&unread={true|false}
     *
     * @param messagePriority  priority to filter the messages by
     * @param unread           value of the unread filter
     */
    @GET("/api/v2.0/user/messages")
    fun fetchMessagesByPriority(
        @Query("messagePriority") messagePriority: String,
        @Query("unread") unread: Boolean
    ): Flowable<List<CoachMessageModel>>

    /**
     * POST /api/v2.0/user/messages/actions/markAsRead?messageIds={messageIds}
     * Marks the given messages as read.
     */
    @POST("/api/v2.0/user/messages/actions/markAsRead")
    fun markMessagesAsRead(@Query("messageIds") messageIds: String): Flowable<Response<ResponseBody>>

    /**
     * GET /api/v2.0/user/messages/count?unread={true|false}
     * Returns the message count as CoachUnreadCountModel.
     */
    @GET("/api/v2.0/user/messages/count")
    fun fetchUnreadCount(@Query("unread") unread: Boolean): Flowable<CoachUnreadCountModel>
}
