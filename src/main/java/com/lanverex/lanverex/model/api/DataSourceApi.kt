/*
 * Declares one Retrofit call that posts a new data source for the user and emits the raw response,
 * whatever its status.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.requestModels.UserDataSourceCreateModel

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DataSourceApi {

    @POST("/api/v2.0/user/datasources")
    fun createDataSource(@Body dataSource: UserDataSourceCreateModel): Flowable<Response<ResponseBody>>

}
