/*
 * Creates a user data source through the session manager's subscribe helper and maps the HTTP
 * outcome onto the caller's onCreated or onError.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.api.DataSourceApi
import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.requestModels.UserDataSourceCreateModel
import java.net.HttpURLConnection
import retrofit2.HttpException

class UserDataSourceRepository(private val userDataSourceCreateService: DataSourceApi, private val apiGateway: SessionManager) {

    fun createUserDataSource(userDataSourceCreateModel: UserDataSourceCreateModel, userDataSourceCreatedCallback: UserDataSourceCreatedCallback) {
        apiGateway.subscribe(userDataSourceCreateService.createDataSource(userDataSourceCreateModel),
                { result ->
                    // An already existing data source (304) counts as success too
                    if (result.code() != HttpURLConnection.HTTP_CREATED && result.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                        // Any other code is raised as an HttpException, including a plain 200 OK,
                        // so onCreated is skipped for it; only 201 and 304 pass.
                        throw HttpException(result)
                    }
                    userDataSourceCreatedCallback.onCreated()
                }, { error ->
                    userDataSourceCreatedCallback.onError(error)
                }
        )
    }

    interface UserDataSourceCreatedCallback {
        fun onCreated()

        fun onError(error: Throwable)
    }

}
