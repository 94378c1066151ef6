/*
 * Runs the account settings screens under Robolectric against a test server. A registered,
 * signed-in user opens the account overview from home and edits the name on its own screen. The
 * test then checks the overview again after home resumes. Errors and success messages are read
 * from the visible snackbar, and the saved value is read back from the server, so both the screen
 * and what was sent are covered. A second test checks only the keyboard type of the
 * change-password fields.
 */
package com.lanverex.lanverex.ui.useraccount

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.useraccount.changepassword.ChangePasswordActivity
import com.lanverex.lanverex.ui.useraccount.name.NameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account overview and one setting end to end; the other setting screens take the same path. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsJobTest : ServerTest() {

    @Test
    fun nameOpensWithTheCurrentValueChecksItSendsTheChangeAndTheOverviewShowsIt() {
        AppTesting.registerUser("settings@example.com", "secret123", "Anna", "Jansen")
        // The trailing names are preference flags handed to the sign-in helper; the logout test
        // expects these same keys to be cleared.
        AppTesting.signIn("settings@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        // The controller is kept instead of the bare activity so the test can pause and resume
        // home at the end.
        val home = AccountTesting.startHomeController()
        AccountTesting.openAccount(home.get())
        val overviewName = home.get().findViewById<TextView>(R.id.nameInfo)!!
        assertEquals("Anna Jansen", overviewName.text.toString())

        home.get().findViewById<View>(R.id.nameOption)!!.performClick()
        // The name screen is built from the intent that the click made home start, so it gets
        // whatever extras home put in.
        val screen = Robolectric.buildActivity(NameActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup().get()
        val first = screen.findViewById<EditText>(R.id.edtFirstName)!!
        val submit = screen.findViewById<View>(R.id.btnSubmit)!!
        assertEquals("Anna", first.text.toString())
        assertEquals("Jansen", screen.findViewById<EditText>(R.id.edtLastName)!!.text.toString())
        // Submit starts disabled because both fields still hold the saved names.
        assertFalse(submit.isEnabled)

        // Fifty-one characters is one past the fifty allowed, so the error comes from local
        // validation.
        first.setText("A".repeat(51))
        submit.performClick()
        assertEquals(screen.getString(R.string.error_first_name_too_long), AccountTesting.visibleSnackbar(screen))

        // Old snackbars are cleared so the success wait below cannot match the earlier error.
        AccountTesting.clearSnackbars()
        first.setText("Annelies")
        submit.performClick()
        // The save goes to the server asynchronously, so the test polls for the success message.
        AppTesting.waitUntil { AccountTesting.visibleSnackbar(screen) == screen.getString(R.string.success_name_changed) }
        assertEquals("Annelies", AccountTesting.user().getString("firstName"))
        assertFalse(submit.isEnabled)

        // Pausing and resuming home makes the overview show the changed name. The same view read
        // at the start is polled, so its text must change in place.
        home.pause().resume()
        AppTesting.waitUntil { overviewName.text.toString() == "Annelies Jansen" }
    }

    @Test
    fun changePasswordFieldsArePasswordTextForTheKeyboard() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // Old, new and confirm fields must each be exactly text class plus password variation.
        assertEquals(List(3) { InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD },
                listOf(R.id.edtOldPassword, R.id.edtNewPassword, R.id.edtConfirmPassword).map { screen.findViewById<EditText>(it)!!.inputType })
    }
}
