/*
 * Deletes the account through its screen, with the password checked by the server. A wrong
 * password keeps the account, so the saved token still gets 200. The right password removes it:
 * the token then gets 403 and signing in again fails. The app ends on the landing screen, which
 * shows the deletion success message.
 */
package com.lanverex.lanverex.ui.useraccount.deleteaccount

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeleteAccountJobTest : ServerTest() {

    @Test
    fun deletingNeedsTheRightPasswordThenTheAccountIsGoneAndTheLandingSaysSo() {
        AppTesting.registerUser("delete@example.com", "secret123")
        AppTesting.signIn("delete@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val home = AccountTesting.startHome()
        AccountTesting.openAccount(home)
        home.findViewById<View>(R.id.deleteAccountOption)!!.performClick()
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The token is taken before any attempt so it can be tried on the server after deletion.
        val token = ApplicationComponent.instance.getAuthSession().authorizationHeader

        // Each attempt clears old snackbars first, enters the password, submits, and confirms the
        // dialog that follows.
        fun deleteWith(password: String) {
            AccountTesting.clearSnackbars()
            screen.findViewById<EditText>(R.id.edtPassword)!!.setText(password)
            screen.findViewById<View>(R.id.btnSubmit)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // "wrongpass1" has ten characters, so it passes the local length check and the server must
        // refuse it.
        deleteWith("wrongpass1")
        AppTesting.waitUntil { AccountTesting.visibleSnackbar(screen) == screen.getString(R.string.error_delete_account_invalid_pass) }
        // A 200 shows the failed attempt left the account in place.
        assertEquals(200, AccountTesting.status("/api/v2.1/user", token))

        deleteWith("secret123")
        // waitForStarted returns the landing intent, which is built into an activity below.
        val restart = AppTesting.waitForStarted(screen, LandingActivity::class.java)
        assertEquals(403, AccountTesting.status("/api/v2.1/user", token))
        // The old credentials must no longer sign in.
        assertTrue(runCatching { AppTesting.signIn("delete@example.com", "secret123") }.isFailure)
        // Calls home still had under way end in a refused refresh, which clears the session again.
        AppTesting.waitUntil { !ApplicationComponent.instance.getAuthSession().isLoggedIn &&
                !ApplicationComponent.instance.getPreferences().getBoolean("DATASOURCE_CONNECTION_INITIATED", false) }

        val landing = Robolectric.buildActivity(LandingActivity::class.java, restart).setup().get()
        // The success message appears on the landing screen, not on the delete screen that started
        // it.
        AppTesting.waitUntil { AccountTesting.visibleSnackbar(landing) == landing.getString(R.string.success_delete_account) }
    }
}
