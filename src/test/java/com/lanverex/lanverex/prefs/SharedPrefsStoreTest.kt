/*
 * Checks that the login store built by AppModule keeps its state in the shared preferences and not
 * in the instance. Every step builds a fresh store through newSession, so an assertion passes only
 * if the value was written out and read back. One test covers a refresh answer without a refresh
 * token, and the other covers the two ways of logging out.
 */
package com.lanverex.lanverex.prefs

import android.app.Application
import com.lanverex.lanverex.di.AppModule
import com.lanverex.lanverex.model.responseModels.LoginModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPrefsStoreTest {

    /**
     * Every store in a test comes from this one module, so all of them read the preferences it
     * hands out.
     */
    private val module = AppModule(RuntimeEnvironment.getApplication())

    /**
     * Builds a new helper and a new store on each call, so no value can survive in a field of an
     * earlier instance.
     */
    private fun newSession() = module.createSharedPrefsStore(SharedPrefsHelper(module.getSharedPreferences()))

    @Test
    fun loginIsKeptAcrossInstancesAndARefreshWithoutRefreshTokenKeepsTheOldOne() {
        newSession().saveLogin(LoginModel("a1", "3600", "Bearer", "r1"))
        // This LoginModel has no refresh token; the assertions below expect the access token to
        // become a2 while the stored refresh token stays r1.
        newSession().saveLogin(LoginModel("a2", "3600", "Bearer"))

        val session = newSession()
        assertTrue(session.isLoggedIn)
        // The header is the token type, a space and the access token: Bearer and a2 give "Bearer
        // a2".
        assertEquals("Bearer a2", session.authorizationHeader)
        assertEquals("r1", session.refreshToken)
    }

    @Test
    fun clearingTheSessionOrAllPreferencesLogsOut() {
        newSession().saveLogin(LoginModel("a1", "3600", "Bearer", "r1"))
        newSession().clearSession()
        assertFalse(newSession().isLoggedIn)
        assertNull(newSession().refreshToken)

        newSession().saveLogin(LoginModel("a1", "3600", "Bearer", "r1"))
        // Clearing through the helper instead of the store also ends the login, as the next fresh
        // store shows.
        SharedPrefsHelper(module.getSharedPreferences()).clear()
        assertFalse(newSession().isLoggedIn)
    }
}
