/*
 * Wraps the user-account endpoints of UserApi in callback-style methods for the app's screens.
 * Most methods pass a UserApi call, a success lambda and an error lambda to
 * SessionManager.subscribe. Registration, the password-reset request and the reset by verification
 * key instead build their own Rx chain: the request runs on a new thread and results are observed
 * on the Android main thread. Write calls that return a raw response check its status code and
 * throw HttpException on any other code, so an unexpected reply never reaches onSuccess. Each
 * method reports through one of the nested callback interfaces.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.util.logging.AnswersLogger
import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.api.UserApi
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException
import java.io.File
import java.net.HttpURLConnection

/**
 * Holds the API service, the session gateway that subscribes to most calls, and a logger that only
 * registerUser uses. None of the methods keeps state between calls.
 */
class UserRepository(private val userApiService: UserApi, private val apiGateway: SessionManager, private val answersLogger: AnswersLogger) {

    /**
     * Uploads the image as one multipart part and passes the parsed ProfileImageModel to the
     * callback without checking the status code.
     */
    fun uploadProfileImage(file: File, mimeType: String, userProfileImageDone: ProfileImageCallback) {
        // The content type comes from the caller's mimeType string. OkHttp 3's MediaType.parse
        // returns null for a malformed value, and the body is then sent without a Content-Type
        // header.
        val requestFile = RequestBody.create(MediaType.parse(mimeType), file)
        // The form field is named "image" and the server receives the local file's own name as the
        // filename.
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        apiGateway.subscribe(userApiService.uploadProfileImage(body),
                { response -> userProfileImageDone.onSuccess(response) },
                { error -> userProfileImageDone.onError(error) })
    }

    /**
     * Despite the name, this calls the status endpoint with the data model and forwards the
     * resulting ZilverenKruisStatusModel. Nothing is checked beyond what SessionManager.subscribe
     * does.
     */
    fun submitZilverenKruis(zilverenKruisDataModel: ZilverenKruisDataModel, zilverenKruisStatusCallback: ZilverenKruisStatusCallback) {
        apiGateway.subscribe(userApiService.getZilverenKruisStatus(zilverenKruisDataModel),
                { response -> zilverenKruisStatusCallback.onSuccess(response) },
                { error -> zilverenKruisStatusCallback.onError(error) })
    }


    /**
     * The profile-field updates from here to updateAddress all follow this pattern and differ only
     * in the endpoint they call.
     */
    fun updateZilverenKruis(userZilverenKruisModel: UserZilverenKruisModel, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updateZilverenKruis(userZilverenKruisModel),
                { response ->
                    when (response.code()) {
                        // HTTP_OK is 200, and only that code counts. A 204 No Content or a 201
                        // reply falls to the else branch and throws HttpException built from the
                        // response, so onSuccess is not called even though the server reported
                        // success.
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })
    }

    /**
     * Uses the same 200-only rule as updateZilverenKruis.
     */
    fun updatePhoneNumber(userPhoneNumberModel: UserPhoneNumberModel, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updatePhoneNumber(userPhoneNumberModel),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })
    }

    /**
     * Uses the same 200-only rule. The callback parameter name is shared by all the field updates.
     */
    fun updateName(userNameModel: UserNameModel, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updateName(userNameModel),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })
    }

    /**
     * Uses the same 200-only rule as the other field updates.
     */
    fun updateLength(userLengthModel: UserLengthModel, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updateLength(userLengthModel),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }

                },
                { error -> userNameDone.onError(error) })
    }

    /**
     * Uses the same 200-only rule as the other field updates.
     */
    fun updateGender(userGender: UserGender, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updateGender(userGender),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })
    }

    /**
     * Uses the same 200-only rule as the other field updates.
     */
    fun updateDateOfBirth(userDateOfBirthModel: UserDateOfBirthModel, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updateDateOfBirth(userDateOfBirthModel),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })
    }

    /**
     * Changes the password through the session gateway. Compare resetPassword, which bypasses
     * SessionManager and identifies the user by a verification key.
     */
    fun changePassword(userChangePassword: UserChangePassword, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.changePassword(userChangePassword),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })

    }

    /**
     * Uses the same 200-only rule as the other field updates.
     */
    fun updateAddress(userAddressModel: UserAddressModel, userNameDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.updateAddress(userAddressModel),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userNameDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userNameDone.onError(error) })

    }

    /**
     * Subscribes directly instead of through SessionManager. subscribeOn(newThread) starts a fresh
     * thread for each call, and observeOn(mainThread) delivers both lambdas on the UI thread, so
     * the callback may touch views.
     */
    fun registerUser(registrationModel: RegistrationModel, userRegistrationDone: RegistrationCallback) {
        userApiService.registerUser(registrationModel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            when (response.code()) {
                                // Registration expects 201 Created. A plain 200 reply takes the
                                // else branch and throws HttpException, so onSuccess is skipped.
                                HttpURLConnection.HTTP_CREATED -> userRegistrationDone.onSuccess()
                                else -> throw HttpException(response)
                            }
                        },
                        {
                            // The error is logged before the callback sees it. registerUser is the
                            // only method here that logs.
                            answersLogger.logError(it)
                            userRegistrationDone.onError(it)
                        })

    }

    /**
     * Reports through userEmailDone with the 200-only check, as changeEmail does.
     */
    fun requestEmailChange(changeEmailRequest: ChangeEmailRequest, userEmailDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.requestChangeEmail(changeEmailRequest),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userEmailDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userEmailDone.onError(error) })

    }

    /**
     * Uses the same 200-only rule as requestEmailChange, but sends a ChangeEmail body to a
     * different endpoint.
     */
    fun changeEmail(changeEmail: ChangeEmail, userEmailDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.changeEmail(changeEmail),
                { response ->
                    when (response.code()) {
                        HttpURLConnection.HTTP_OK -> userEmailDone.onSuccess()
                        else -> throw HttpException(response)
                    }
                },
                { error -> userEmailDone.onError(error) })

    }

    /**
     * The credits-balance endpoint's UserPointsModel goes to the callback unchanged.
     */
    fun loadUserPoints(userPointsCallback: UserPointsCallback) {
        apiGateway.subscribe(userApiService.getCreditsBalance(),
                { response -> userPointsCallback.onSuccess(response) },
                { error -> userPointsCallback.onError(error) })
    }

    /**
     * Forwards the UserModel from getUser unchanged.
     */
    fun loadUserDetails(userDetailsCallback: UserDetailsCallback) {
        apiGateway.subscribe(userApiService.getUser(),
                { response -> userDetailsCallback.onSuccess(response) },
                { error -> userDetailsCallback.onError(error) })
    }

    /**
     * The success lambda ignores whatever the call emits, so any emission counts as success with
     * no status-code check.
     */
    fun deleteProfileImage(userDataChangeDone: UserDataChangeCallback) {
        apiGateway.subscribe(userApiService.deleteProfileImage(),
                { userDataChangeDone.onSuccess() },
                { userDataChangeDone.onError(it) })
    }

    /**
     * Like deleteProfileImage, this ignores the emitted value, but it reports through its own
     * callback type.
     */
    fun acceptDataSharingAgreement(acceptDataSharingAgreementCallback: DataSharingAgreementCallback) {
        apiGateway.subscribe(userApiService.acceptDataSharingAgreement(),
                { acceptDataSharingAgreementCallback.onSuccess() },
                { acceptDataSharingAgreementCallback.onError(it) })
    }

    fun deleteAccount(deleteAccountModel: DeleteAccountModel, userDataChangeDone: UserDataChangeCallback) {
        // As in deleteProfileImage, the emitted value is ignored and no status code is checked here.
        apiGateway.subscribe(userApiService.deleteAccount(deleteAccountModel),
                { userDataChangeDone.onSuccess() },
                { userDataChangeDone.onError(it) })
    }

    /**
     * Sends the new password with its verification key and builds its own chain like registerUser,
     * but without logging errors.
     */
    fun resetPassword(newPasswordModel: NewPasswordModel, userForgotPassword: ForgotPasswordCallback) {
        userApiService.changePasswordByVerificationKey(newPasswordModel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            when (response.code()) {
                                // Only 200 counts as success. Any other code throws HttpException
                                // instead of calling onSuccess.
                                HttpURLConnection.HTTP_OK -> userForgotPassword.onSuccess()
                                else -> throw HttpException(response)
                            }

                        },
                        { userForgotPassword.onError(it) })
    }

    /**
     * Shares ForgotPasswordCallback with resetPassword. A caller that passes one callback instance
     * to both cannot tell from onSuccess which request finished.
     */
    fun forgotPassword(forgotPasswordModel: ForgotPasswordModel, userForgotPassword: ForgotPasswordCallback) {
        userApiService.requestPasswordReset(forgotPasswordModel)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response ->
                            when (response.code()) {
                                // Uses the same 200-only rule as resetPassword.
                                HttpURLConnection.HTTP_OK -> userForgotPassword.onSuccess()
                                else -> throw HttpException(response)
                            }

                        },
                        { userForgotPassword.onError(it) })
    }

    /**
     * Shared by the profile-field updates, the email change calls, deleteProfileImage and
     * deleteAccount. onSuccess carries no data.
     */
    interface UserDataChangeCallback {
        fun onSuccess()
        fun onError(error: Throwable)
    }

    /**
     * Receives the UserModel from loadUserDetails.
     */
    interface UserDetailsCallback {
        fun onSuccess(user: UserModel)
        fun onError(error: Throwable)
    }

    /**
     * Receives the UserPointsModel from loadUserPoints.
     */
    interface UserPointsCallback {
        fun onSuccess(points: UserPointsModel)
        fun onError(error: Throwable)
    }


    /**
     * Used by both forgotPassword and resetPassword. Both calls run their callback on the main
     * thread.
     */
    interface ForgotPasswordCallback {
        fun onSuccess()
        fun onError(error: Throwable)
    }

    /**
     * For registerUser, onError gets the error only after answersLogger has recorded it.
     */
    interface RegistrationCallback {
        fun onSuccess()
        fun onError(error: Throwable)
    }

    /**
     * Used only by acceptDataSharingAgreement, which signals success without any data.
     */
    interface DataSharingAgreementCallback {
        fun onSuccess()
        fun onError(error: Throwable)
    }

    /**
     * Receives the parsed status model produced by submitZilverenKruis.
     */
    interface ZilverenKruisStatusCallback {
        fun onSuccess(statusModel: ZilverenKruisStatusModel)
        fun onError(error: Throwable)
    }

    /**
     * Receives the ProfileImageModel parsed from the upload reply in uploadProfileImage.
     */
    interface ProfileImageCallback {
        fun onSuccess(statusModel: ProfileImageModel)
        fun onError(error: Throwable)
    }
}
