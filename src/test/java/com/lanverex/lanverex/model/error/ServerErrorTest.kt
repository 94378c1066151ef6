/*
 * Builds the app's partner Retrofit client from NetworkModule against a local server started for
 * this test, and checks how a server error is read. emailInUseError takes a client token,
 * registers the same address twice and wraps the second, refused answer in an HttpException. The
 * parser reads the error code from it. ErrorMessageResolver turns any failure into user text: the
 * server's own message, the offline text for an IOException, or a given fallback.
 */
package com.lanverex.lanverex.model.error

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.lanverex.actifymove.R
import com.lanverex.lanverex.di.NetworkModule
import com.lanverex.lanverex.model.api.AuthInterceptor
import com.lanverex.lanverex.model.api.TokenApi
import com.lanverex.lanverex.model.api.UserApi
import com.lanverex.lanverex.model.b2b.LoginRepository
import com.lanverex.lanverex.model.requestModels.RegistrationModel
import localserver.LocalServer
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerErrorTest {

    /**
     * Port 0 lets the system pick a free port.
     */
    private val server = LocalServer.start(0)
    private val context = RuntimeEnvironment.getApplication()
    private val network = NetworkModule(server.baseUrl(), server.baseUrl(), context)
    /**
     * The interceptor is shared with the client, so headers set on it apply to every later call.
     */
    private val authInterceptor = AuthInterceptor()
    private val retrofit = network.createPartnerRetrofit(network.createMoshi(),
            network.createOkHttpClient(authInterceptor, HttpLoggingInterceptor()))

    @After
    fun stop() = server.stop()

    /** Registers the same e-mail twice with a client token; the second answer is the server's error. */
    private fun emailInUseError(): HttpException {
        // The token call uses basic auth with a form-encoded body.
        authInterceptor.setHeaders(LoginRepository.basicAuthHeader, "application/x-www-form-urlencoded")
        val token = retrofit.create(TokenApi::class.java).requestClientToken("client_credentials", "partner.api.user").blockingFirst()
        // The client token then heads the registration calls as its type followed by its value.
        authInterceptor.setHeaders("${token.tokenType} ${token.accessToken}")
        val users = retrofit.create(UserApi::class.java)
        val registration = RegistrationModel("Anna", "Jansen", "anna@example.com", "secret123")
        users.registerUser(registration).blockingFirst()
        // The second call's Response is not thrown as an error, so it is wrapped in an
        // HttpException by hand.
        return users.registerUser(registration).blockingFirst().let { HttpException(it) }
    }

    @Test
    fun parserReadsTheErrorCodeOfAnEmailInUse() {
        val serverError = network.createServerErrorParser(retrofit).parse(emailInUseError())
        assertEquals("username_in_use", serverError?.errorCode)
        // Anything that is not an HTTP error gives no server error.
        assertNull(network.createServerErrorParser(retrofit).parse(IllegalStateException()))
    }

    @Test
    fun resolverShowsTheServerTextElseOfflineElseTheFallback() {
        val error = emailInUseError()
        // A third registration of the same address gives the same error, and its text serves as
        // the expected value.
        val expected = network.createServerErrorParser(retrofit).parse(emailInUseError())?.error
        assertEquals(expected, ErrorMessageResolver.getMessage(error, context))
        assertEquals(context.getString(R.string.error_internet_offline), IOException().getMessage(context))
        assertEquals(context.getString(R.string.onboarding_new_password_error),
                ErrorMessageResolver.getMessage(IllegalStateException(), context, R.string.onboarding_new_password_error))
    }
}
