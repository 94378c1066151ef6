/*
 * Declares one Retrofit call that posts the user's activities and emits the raw response, whatever
 * its status.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.requestModels.UserActivitiesRequestModel

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface UserActivitiesApi {

    @POST("/api/v2.0/user/activities")
    fun postActivities(@Body request: UserActivitiesRequestModel): Flowable<Response<ResponseBody>>

}
