/*
 * Declares form-encoded token calls for password and client grants, refresh and revocation; the
 * three token requests share one path and differ in their grant_type field.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.responseModels.LoginModel

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenApi {

    @FormUrlEncoded
    @POST("/connect/revocation")
    fun logout(@Field("token") token: String, @Field("token_type_hint") tokenType: String = "access_token"): Flowable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("/connect/token/")
    fun requestToken(@Field("grant_type") grantType: String, @Field("scope") scope: String,
                     @Field("username") email: String, @Field("password") password: String): Flowable<LoginModel>

    @FormUrlEncoded
    @POST("/connect/token/")
    fun refreshToken(@Field("refresh_token") refreshToken: String, @Field("grant_type") grantType: String = "refresh_token"): Flowable<LoginModel>

    @FormUrlEncoded
    @POST("/connect/token/")
    fun requestClientToken(@Field("grant_type") grantType: String, @Field("scope") scope: String): Flowable<LoginModel>

}
