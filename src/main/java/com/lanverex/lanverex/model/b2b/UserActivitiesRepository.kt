/*
 * Posts user activities through the session manager's subscribe helper and reports the result to
 * the caller through onCreated or onError.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.api.UserActivitiesApi
import com.lanverex.lanverex.model.requestModels.UserActivitiesRequestModel
import java.net.HttpURLConnection
import retrofit2.HttpException

class UserActivitiesRepository(private val userActivitiesService: UserActivitiesApi, private val apiGateway: SessionManager) {

    fun createUserActivities(userActivitiesRequestModel: UserActivitiesRequestModel, userActivitiesCreatedCallback: UserActivitiesCreatedCallback) {
        apiGateway.subscribe(userActivitiesService.postActivities(userActivitiesRequestModel),
                { result ->
                    if (result.code() != HttpURLConnection.HTTP_OK) {
                        // Only HTTP 200 counts as success; a 201 or 204, for example, is raised
                        // here as an HttpException and onCreated is not called.
                        throw HttpException(result)
                    }
                    userActivitiesCreatedCallback.onCreated()
                }, { error ->
                    userActivitiesCreatedCallback.onError(error)
                }
        )
    }

    interface UserActivitiesCreatedCallback {
        fun onCreated()

        fun onError(error: Throwable)
    }

}
