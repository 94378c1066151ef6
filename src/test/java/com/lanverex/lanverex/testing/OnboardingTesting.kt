package com.lanverex.lanverex.testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.model.b2b.LoginRepository
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/** What the onboarding and session job tests add: mails from the server, revoked logins, snackbar texts. */
object OnboardingTesting {

    private val http = OkHttpClient()
    private val json = MediaType.parse("application/json")

    private fun call(path: String, body: RequestBody, authorization: String): String {
        val request = Request.Builder().url(AppTesting.server.baseUrl() + path).header("Authorization", authorization).post(body).build()
        http.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "$path: ${response.code()}" }
            return response.body()!!.string()
        }
    }

    /** Asks the server for a password reset mail, as the forgot-password screen does. */
    fun requestPasswordReset(email: String) {
        val client = JSONObject(call("/connect/token/", FormBody.Builder().add("grant_type", "client_credentials")
                .add("scope", "partner.api.user").build(), LoginRepository.basicAuthHeader))
        call("/api/v2.0/user/actions/requestPasswordReset/", RequestBody.create(json, JSONObject().put("email", email).toString()),
                "${client.getString("token_type")} ${client.getString("access_token")}")
    }

    /** Asks the server, as the signed-in user, to change the e-mail address (a key is mailed to it). */
    fun requestEmailChange(newEmail: String) {
        call("/api/v2.0/user/actions/requestChangeEmail", RequestBody.create(json, JSONObject().put("NewEmail", newEmail).toString()),
                ApplicationComponent.instance.getUserRepository().authorizationHeader)
    }

    /** Revokes the stored refresh token on the server, as signing out elsewhere does. */
    fun revokeRefreshToken() {
        call("/connect/revocation", FormBody.Builder().add("token", ApplicationComponent.instance.getUserRepository().refreshToken!!)
                .add("token_type_hint", "refresh_token").build(), LoginRepository.basicAuthHeader)
    }

    /** The message of the snackbar shown last, or null. */
    fun lastSnackbar(activity: Activity): String? = snackbars(activity.window.decorView).lastOrNull()

    private fun snackbars(view: View): List<String> = when {
        view.id == R.id.snackbar_text && view is TextView -> listOf(view.text.toString().trim())
        view is ViewGroup -> (0 until view.childCount).flatMap { snackbars(view.getChildAt(it)) }
        else -> emptyList()
    }
}
