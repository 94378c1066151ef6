/*
 * Declares Retrofit endpoints for the user's account: fetching the profile and credit balance,
 * registration, password and email changes, account deletion, profile field updates, profile image
 * upload and removal, and accepting the data sharing agreement. Most calls return
 * Response<ResponseBody>, which emits the response whatever its status and leaves the body
 * unparsed; the four typed calls parse JSON and fail with an HttpException on a non-2xx status.
 */
package com.lanverex.lanverex.model.api

import com.lanverex.lanverex.model.requestModels.ChangeEmail
import com.lanverex.lanverex.model.requestModels.ChangeEmailRequest
import com.lanverex.lanverex.model.requestModels.DeleteAccountModel
import com.lanverex.lanverex.model.requestModels.ForgotPasswordModel
import com.lanverex.lanverex.model.requestModels.NewPasswordModel
import com.lanverex.lanverex.model.requestModels.RegistrationModel
import com.lanverex.lanverex.model.requestModels.UserAddressModel
import com.lanverex.lanverex.model.requestModels.UserChangePassword
import com.lanverex.lanverex.model.requestModels.UserDateOfBirthModel
import com.lanverex.lanverex.model.requestModels.UserGender
import com.lanverex.lanverex.model.requestModels.UserLengthModel
import com.lanverex.lanverex.model.requestModels.UserNameModel
import com.lanverex.lanverex.model.requestModels.UserPhoneNumberModel
import com.lanverex.lanverex.model.requestModels.UserZilverenKruisModel
import com.lanverex.lanverex.model.requestModels.ZilverenKruisDataModel
import com.lanverex.lanverex.model.responseModels.ProfileImageModel
import com.lanverex.lanverex.model.responseModels.UserModel
import com.lanverex.lanverex.model.responseModels.UserPointsModel
import com.lanverex.lanverex.model.responseModels.ZilverenKruisStatusModel

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UserApi {

    @GET("/api/v2.1/user")
    fun getUser(): Flowable<UserModel>

    @POST("/api/v2.0/user/changeEmail")
    fun changeEmail(@Body body: ChangeEmail): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/actions/requestChangeEmail")
    fun requestChangeEmail(@Body body: ChangeEmailRequest): Flowable<Response<ResponseBody>>

    @HTTP(method = "DELETE", path = "/api/v2.0/account/deleteAccount", hasBody = true)
    fun deleteAccount(@Body body: DeleteAccountModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/actions/requestPasswordReset/")
    fun requestPasswordReset(@Body body: ForgotPasswordModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/changePasswordByVerificationKey")
    fun changePasswordByVerificationKey(@Body body: NewPasswordModel): Flowable<Response<ResponseBody>>

    /**
     * Posts to the plural /users path, unlike the other user calls.
     */
    @POST("/api/v2.0/users")
    fun registerUser(@Body body: RegistrationModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/address")
    fun updateAddress(@Body body: UserAddressModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/changePassword")
    fun changePassword(@Body body: UserChangePassword): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/dateOfBirth")
    fun updateDateOfBirth(@Body body: UserDateOfBirthModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/gender")
    fun updateGender(@Body body: UserGender): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/length")
    fun updateLength(@Body body: UserLengthModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/name")
    fun updateName(@Body body: UserNameModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/phoneNumber")
    fun updatePhoneNumber(@Body body: UserPhoneNumberModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.0/user/zilverenKruis")
    fun updateZilverenKruis(@Body body: UserZilverenKruisModel): Flowable<Response<ResponseBody>>

    @POST("/api/v2.1/user/zilverenKruisStatus")
    fun getZilverenKruisStatus(@Body body: ZilverenKruisDataModel): Flowable<ZilverenKruisStatusModel>

    @Multipart
    @POST("/api/v2.0/user/profileImage")
    fun uploadProfileImage(@Part part: MultipartBody.Part): Flowable<ProfileImageModel>

    @GET("/api/v2.0/user/credits/balance")
    fun getCreditsBalance(): Flowable<UserPointsModel>

    @DELETE("/api/v2.0/user/profileImage")
    fun deleteProfileImage(): Flowable<Response<ResponseBody>>

    @POST("/api/v2.1/user/acceptDataSharingAgreement")
    fun acceptDataSharingAgreement() : Flowable<Response<ResponseBody>>
}
