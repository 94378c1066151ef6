/*
 * The shared base of the job tests. It runs a local server, points the app's login and API base
 * URLs at it through system properties, and talks to it over OkHttp, either as the app's client or
 * as a user. Tokens come from the server's token endpoint with the app's basic header, and signIn
 * stores the login through the sign-in view model so the app's own calls carry it. waitUntil lets
 * the app's background work land by idling the main looper in a loop. startServer must run before
 * the application exists, and signIn must run before any screen that needs a session.
 */
package com.lanverex.lanverex.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.responseModels.LoginModel
import com.lanverex.lanverex.ui.onboarding.signIn.SignInViewModel
import localserver.LocalServer
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * What the job tests share: the server replacement the app is pointed at, users made on it, and
 * waiting for the app's background calls.
 */
object AppTesting {

    /**
     * Because it is lateinit, reading it before startServer throws.
     */
    lateinit var server: LocalServer
    private val http = OkHttpClient()

    /** Starts the server and points the app's base URLs at it; call before the application starts (@BeforeClass). */
    fun startServer() {
        // Port 0 lets the server take a free port, and baseUrl reports the one it got.
        server = LocalServer.start(0)
        System.setProperty("lanverex.loginUrl", server.baseUrl())
        System.setProperty("lanverex.apiUrl", server.baseUrl())
    }

    fun stopServer() = server.stop()

    /**
     * The token endpoint takes the form with the app's own basic Authorization header and answers
     * with a JSON object.
     */
    private fun token(form: FormBody): JSONObject = JSONObject(post("/connect/token/", form, LoginRepository.basicAuthHeader))

    /** Posts to the server with the given Authorization header; the answer's body as text. */
    fun post(path: String, body: RequestBody, authorization: String): String {
        val request = Request.Builder().url(server.baseUrl() + path).header("Authorization", authorization).post(body).build()
        // A non-2xx answer fails the check with the path and code, so a test stops at the first
        // setup call that is refused.
        http.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "$path: ${response.code()}" }
            // The body is read once inside use, which closes the response afterwards.
            return response.body()!!.string()
        }
    }

    /** The Authorization header of the app itself (client credentials), as sign-up and forgot-password use it. */
    fun clientAuthorization(): String =
            token(FormBody.Builder().add("grant_type", "client_credentials").add("scope", "partner.api.user").build())
                    .let { "${it.getString("token_type")} ${it.getString("access_token")}" }

    /** Registers a user on the server, as the sign-up screen does. */
    fun registerUser(email: String, password: String, firstName: String = "Anna", lastName: String = "Jansen") {
        val user = JSONObject().put("firstName", firstName).put("lastName", lastName).put("email", email).put("password", password)
        // Each registration fetches a fresh client token.
        post("/api/v2.0/users", RequestBody.create(MediaType.parse("application/json"), user.toString()), clientAuthorization())
    }

    /**
     * Signs the user in on the server and keeps the login as the sign-in screen does (stored and set as the calls' header), with the given
     * stored flags (e.g. DATASOURCE_CONNECTION_INITIATED, DISPLAY_OPT_IN).
     */
    fun signIn(email: String, password: String, vararg flags: String) {
        val login = login(email, password)
        // Saves through the sign-in view model rather than the store, so the login takes the same
        // path the screen's does; a missing refresh_token becomes null.
        MainComponent.instance.onboardingComponent.create(SignInViewModel::class.java).saveLogin(LoginModel(login.getString("access_token"),
                login.getString("expires_in"), login.getString("token_type"), login.optString("refresh_token", null)))
        // Each named flag is written as true, and flags not listed keep whatever value they had.
        flags.forEach { ApplicationComponent.instance.getPreferences().putBoolean(it, true) }
    }

    /**
     * Uses the same token endpoint as the client token, here with the user's name and password.
     */
    private fun login(email: String, password: String): JSONObject = token(FormBody.Builder().add("grant_type", "urn:example:password")
            .add("scope", "partner.api.user offline_access openid").add("username", email).add("password", password).build())

    /** Calls the server as the user, with a token of their own (not the app's); a body, or {}, for all but GET: status and body. */
    fun callAs(email: String, password: String, method: String, path: String, body: JSONObject? = null): Pair<Int, String> {
        // Fetches a new token on each call, so the request runs as that user whatever session the
        // app holds.
        val login = login(email, password)
        val request = Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "${login.getString("token_type")} ${login.getString("access_token")}")
                .method(method, if (method == "GET") null else RequestBody.create(MediaType.parse("application/json"), (body ?: JSONObject()).toString()))
        // Returns the code and body without checking success, so a caller can assert on a refusal.
        return http.newCall(request.build()).execute().use { it.code() to it.body()!!.string() }
    }

    /** Runs the main looper until the condition holds, while the app's background calls complete. */
    fun waitUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        // The deadline is checked only after the condition, so a condition that already holds
        // returns at once, even with a timeout of zero.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // idle runs everything queued on the main looper. Background threads keep going
            // meanwhile, and the 20 ms sleep gives them time before the next round.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // check throws IllegalStateException once the deadline has passed.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Waits for the activity to start the given screen, passing over the others it starts meanwhile (home opens the insurance flow for a user who has not answered it). */
    fun waitForStarted(activity: Activity, screen: Class<out Activity>): Intent {
        var started: Intent? = null
        // nextStartedActivity removes each intent it returns, so every round drops one started
        // screen that is not the wanted one; the matching intent is kept in started and ends the
        // wait.
        waitUntil { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == screen.name }?.also { started = it } != null }
        // This cannot be null, because the wait returns only after started has been set.
        return started!!
    }

    /** The texts the screen shows, in layout order. */
    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    /**
     * isShown holds only when the view and all its ancestors are visible and attached, so a hidden
     * branch is skipped whole.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Walks children in index order, which gives the layout order of the result.
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
