/*
 * Keeps a user's details, points and profile-image changes for the profile screens. It fetches
 * each through the UserRepository and publishes every outcome as a ResultHolder success or
 * failure. Each request pairs a busy flag with a repository callback, so a second request of the
 * same kind is ignored until the first one answers. Callbacks write straight into LiveData with
 * setValue, so the repository must invoke them on the main thread.
 */
package com.lanverex.lanverex.profile

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.lanverex.lanverex.callbacks.SingleLiveEvent
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.UserRepository
import com.lanverex.lanverex.model.responseModels.ProfileImageModel
import com.lanverex.lanverex.model.responseModels.UserModel
import com.lanverex.lanverex.model.responseModels.UserPointsModel
import com.lanverex.lanverex.callbacks.PhotoHelper
import java.io.File

class UserDetailsViewModel(private val userApiRepository: UserRepository) : ViewModel() {

    /**
     * There is one busy flag per kind of request. Each is set before the repository call and
     * cleared in both onSuccess and onError, so a callback that never arrives leaves that kind of
     * request blocked for the life of this view model.
     */
    private var loadingUser = false
    private var loadingPoints = false
    private var uploadingImage = false
    private var deletingProfileImage = false
    /**
     * The mutable holders stay private and are exposed only through the read-only LiveData
     * getters, so observers cannot set results themselves.
     */
    private val user = MutableLiveData<ResultHolder<UserModel>>()

    val userData: LiveData<ResultHolder<UserModel>>
        get() = user

    private val userPoints = MutableLiveData<ResultHolder<UserPointsModel>>()

    val userPointsData: LiveData<ResultHolder<UserPointsModel>>
        get() = userPoints

    private val profileImageUpdate = SingleLiveEvent<ResultHolder<String>>()

    val profileImageData: LiveData<ResultHolder<String>>
        get() = profileImageUpdate


    private fun loadUser() {
        loadingUser = true
        userApiRepository.loadUserDetails(object : UserRepository.UserDetailsCallback {
            override fun onSuccess(userModel: UserModel) {
                loadingUser = false
                user.value = ResultHolder.success(userModel)
            }

            override fun onError(error: Throwable) {
                loadingUser = false
                user.value = ResultHolder.failure(error)
            }
        })
    }

    private fun loadUserPoints() {
        loadingPoints = true
        userApiRepository.loadUserPoints(object : UserRepository.UserPointsCallback {
            override fun onSuccess(userPointsModel: UserPointsModel) {
                loadingPoints = false
                userPoints.value = ResultHolder.success(userPointsModel)
            }

            override fun onError(error: Throwable) {
                loadingPoints = false
                userPoints.value = ResultHolder.failure(error)
            }
        })
    }

    /**
     * Compression runs before the upload, on the same File object that is then sent, and the MIME
     * type is read from that file when the call is made. The context may be null and is passed on
     * unchanged. A call made while an upload is pending does nothing, not even compression.
     */
    fun uploadProfileImage(context: Context?, file: File) {
        if (!uploadingImage) {
            uploadingImage = true
            PhotoHelper.compressImage(context, file)
            userApiRepository.uploadProfileImage(file, PhotoHelper.getMimeType(file), object : UserRepository.ProfileImageCallback {
                override fun onSuccess(profileImageModel: ProfileImageModel) {
                    uploadingImage = false
                    // On success only imageUrl is published, not the whole ProfileImageModel.
                    profileImageUpdate.setValue(ResultHolder.success(profileImageModel.imageUrl))
                }

                override fun onError(error: Throwable) {
                    uploadingImage = false
                    profileImageUpdate.setValue(ResultHolder.failure(error))
                }
            })
        }
    }

    /**
     * The check covers only an in-flight request. Two calls while a load is pending make one
     * request, but a call after the result has arrived starts a fresh load and replaces the value
     * of userData.
     */
    fun loadUserIfNeeded() {
        if (!loadingUser) {
            loadUser()
        }
    }

    fun loadUserPointsIfNeeded() {
        if (!loadingPoints) {
            loadUserPoints()
        }
    }

    /**
     * Deletes the user's profile image.
     * Reports through the same stream as image uploads, so observers of profileImageData also
     * receive this result. Success publishes an empty string rather than an image URL.
     */
    fun deleteProfileImage() {
        if (!deletingProfileImage) {
            deletingProfileImage = true
            userApiRepository.deleteProfileImage(object: UserRepository.UserDataChangeCallback {
                override fun onSuccess() {
                    deletingProfileImage = false
                    profileImageUpdate.setValue(ResultHolder.success(""))
                }

                override fun onError(error: Throwable) {
                    deletingProfileImage = false
                    profileImageUpdate.setValue(ResultHolder.failure(error))
                }

            })
        }
    }
}
