/*
 * Server-side steps for onboarding and session tests, plus a reader for snackbar text. Password
 * reset uses the app's client token, and the e-mail change uses the signed-in user's header
 * through HomeTesting.call. Revocation sends the stored refresh token with the app's basic header,
 * so it needs a session that kept one.
 */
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
import okhttp3.RequestBody
import org.json.JSONObject

/** What the onboarding and session job tests add: mails from the server, revoked logins, snackbar texts. */
object OnboardingTesting {

    /** Asks the server for a password reset mail, as the forgot-password screen does. */
    fun requestPasswordReset(email: String) {
        // AppTesting.post fails the test if the server refuses the request.
        AppTesting.post("/api/v2.0/user/actions/requestPasswordReset/",
                RequestBody.create(MediaType.parse("application/json"), JSONObject().put("email", email).toString()), AppTesting.clientAuthorization())
    }

    /** Asks the server, as the signed-in user, to change the e-mail address (a key is mailed to it). */
    fun requestEmailChange(newEmail: String) {
        HomeTesting.call("POST", "/api/v2.0/user/actions/requestChangeEmail", JSONObject().put("NewEmail", newEmail))
    }

    /** Revokes the stored refresh token on the server, as signing out elsewhere does. */
    fun revokeRefreshToken() {
        // The !! throws when the session holds no refresh token.
        AppTesting.post("/connect/revocation", FormBody.Builder().add("token", ApplicationComponent.instance.getAuthSession().refreshToken!!)
                .add("token_type_hint", "refresh_token").build(), LoginRepository.basicAuthHeader)
    }

    /** The message of the snackbar shown last, or null. */
    fun lastSnackbar(activity: Activity): String? = snackbars(activity.window.decorView).lastOrNull()

    /**
     * Matches snackbar text views by id anywhere in the tree, whether visible or not, and trims
     * their text.
     */
    private fun snackbars(view: View): List<String> = when {
        view.id == R.id.snackbar_text && view is TextView -> listOf(view.text.toString().trim())
        view is ViewGroup -> (0 until view.childCount).flatMap { snackbars(view.getChildAt(it)) }
        else -> emptyList()
    }
}
