/*
 * Declares Retrofit endpoints for company programs: fetching the active program, one program or
 * its ranking, resolving an invitation code to a group, and joining a subgroup. Each call returns
 * a Flowable that emits the single response.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.requestModels.B2BSubGroupModel
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.model.responseModels.B2BGroupDetailModel
import com.lanverex.lanverex.model.responseModels.B2BUserLatestChallengeDetailModel

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface B2BProgramApi {

    @GET("/api/v2.0/user/companyprograms/active")
    fun getActiveProgram(): Flowable<B2BUserLatestChallengeDetailModel>

    @POST("/api/v2.0/user/companyprograms/actions/join")
    fun joinProgram(@Body subGroup: B2BSubGroupModel) : Flowable<Response<ResponseBody>>

    @GET("/api/v2.0/user/companyprograms/invitations/{invitationCode}")
    fun getGroupByInvitation(@Path("invitationCode") invitationCode : String) : Flowable<B2BGroupDetailModel>

    @GET("/api/v2.0/user/companyprograms/{programCode}/ranking")
    fun getProgramRanking(@Path("programCode") programCode : String, @Query("date") date : String?) : Flowable<B2BChallengeRankingDetailModel>

    @GET("/api/v2.0/user/companyprograms/{programCode}")
    fun getProgram(@Path("programCode") programCode: String) : Flowable<B2BCompanyProgramDetailModel>
}
