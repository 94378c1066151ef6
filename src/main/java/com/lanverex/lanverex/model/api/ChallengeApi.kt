/*
 * Declares Retrofit endpoints for challenges: reading a challenge or its status, creating,
 * starting, stopping, aborting and recreating one, managing members and invitations, and joining
 * or sharing by a group share code. Calls with a model type parse the JSON body and fail with an
 * HttpException on a non-2xx status; calls typed Response<ResponseBody> emit the response whatever
 * its status and leave the body unparsed.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.requestModels.ChallengeActivateRequestModel
import com.lanverex.lanverex.model.requestModels.UserIntervalStepChallenge
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.ChallengeJoinByGroupModel
import com.lanverex.lanverex.model.responseModels.ChallengeShareInfoModel
import com.lanverex.lanverex.model.responseModels.ChallengeStartSharingModel
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel
import com.lanverex.lanverex.model.responseModels.OpenChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.model.responseModels.UserCreateChallengeResponseModel

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChallengeApi {

    @GET("/api/v2.0/user/challenges/{challengeId}")
    fun getChallenge(@Path("challengeId") challengeId: Int): Flowable<ActiveChallengeDetailModel>

    @POST("/api/v2.0/user/challenges/{challengeId}/invitations/{invitationId}/actions/remind")
    fun sendInvitationReminder(@Path("challengeId") challengeId: Int, @Path("invitationId") invitationId: Int): Flowable<Response<ResponseBody>>

    @GET("/api/v2.0/user/challenges/{challengeId}")
    fun getChallengeStatus(@Path("challengeId") challengeId: Int, @Query("startDate") startDate: String?, @Query("endDate") endDate: String?): Flowable<ChallengeStatusModel>

    @POST("/api/v2.0/user/challenges")
    fun createChallenge(@Body request: ChallengeActivateRequestModel): Flowable<UserCreateChallengeResponseModel>

    @POST("/api/v2.0/user/challenges")
    fun createIntervalChallenge(@Body challenge: UserIntervalStepChallenge): Flowable<UserCreateChallengeResponseModel>

    @GET("/api/v2.0/user/challenges")
    fun getUserChallenges(@Query("challengeTypeCodes") challengeTypeCodes: String): Flowable<List<UserChallengesResponseModel>>

    @POST("/api/v2.0/user/challenges/{challengeId}/actions/start")
    fun startChallenge(@Path("challengeId") challengeId: Int): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/challenges/{challengeId}/members/{memberId}/actions/remind")
    fun remindMember(@Path("challengeId") challengeId: Int, @Path("memberId") memberId: Int): Flowable<Response<ResponseBody>>

    @GET("/api/v2.0/challenges/{challengeCode}")
    fun getOpenChallenge(@Path("challengeCode") challengeCode: String): Flowable<OpenChallengeDetailModel>

    @POST("/api/v2.0/user/challenges/{challengeId}/actions/stop")
    fun stopChallenge(@Path("challengeId") challengeId: Int): Flowable<Response<ResponseBody>>

    @DELETE("/api/v2.0/user/challenges/{challengeId}/invitations/{invitationId}")
    fun deleteInvitation(@Path("challengeId") challengeId: Int, @Path("invitationId") invitationId: Int): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/challenges/actions/joinByGroupShareCode")
    fun joinByGroupShareCode(@Query("groupShareCode") groupShareCode: String): Flowable<ChallengeJoinByGroupModel>

    @POST("/api/v2.0/user/challenges/{challengeId}/actions/calculateProgress")
    fun calculateProgress(@Path("challengeId") challengeId: Int): Flowable<Response<ResponseBody>>

    @DELETE("/api/v2.0/user/challenges/{challengeId}/members/{teamMemberId}")
    fun removeMember(@Path("challengeId") challengeId: Int, @Path("teamMemberId") teamMemberId: Int): Flowable<Response<ResponseBody>>

    @GET("/api/v2.0/user/challenges/shareInfo/{groupShareCode}")
    fun getShareInfo(@Path("groupShareCode") groupShareCode: String): Flowable<ChallengeShareInfoModel>

    @POST("/api/v2.0/user/challenges/{challengeId}/actions/recreate")
    fun recreateChallenge(@Path("challengeId") challengeId: Int): Flowable<UserCreateChallengeResponseModel>

    @POST("/api/v2.0/user/challenges/{challengeId}/actions/abort")
    fun abortChallenge(@Path("challengeId") challengeId: Int): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/challenges/{userChallengeId}/actions/startSharing")
    fun startSharing(@Path("userChallengeId") userChallengeId: Int): Flowable<ChallengeStartSharingModel>

}
