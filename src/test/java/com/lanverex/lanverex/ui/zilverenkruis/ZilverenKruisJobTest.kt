/*
 * Enters the insurance number on its own screen. Submitting empty, through the keyboard's done
 * action, shows the empty error. Five digits show the invalid error. A nine-digit number with a
 * leading space is saved, read back from the server without the space, and leaves submit disabled.
 */
package com.lanverex.lanverex.ui.zilverenkruis

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.UserSetupTesting
import com.lanverex.lanverex.testing.ServerTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZilverenKruisJobTest : ServerTest() {

    @Test
    fun userEntersTheInsuranceNumberAndTheServerStoresIt() {
        UserSetupTesting.registerSettledUser("noa@example.com", "secret123")
        AppTesting.signIn("noa@example.com", "secret123")
        val activity = Robolectric.buildActivity(ZilverenKruisActivity::class.java,
                ZilverenKruisActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get()
        val number = activity.findViewById<EditText>(R.id.edtZilverenKruis)!!

        // The keyboard done action runs the same validation as the submit button.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(UserSetupTesting.shows(activity, activity.getString(R.string.error_zilveren_kruis_number_empty)))
        number.setText("12345")
        activity.findViewById<View>(R.id.btnSubmit)!!.performClick()
        assertTrue(UserSetupTesting.shows(activity, activity.getString(R.string.error_zilveren_kruis_number_invalid)))

        // The leading space is trimmed before validation and sending.
        number.setText(" 123456789")
        activity.findViewById<View>(R.id.btnSubmit)!!.performClick()
        AppTesting.waitUntil { UserSetupTesting.shows(activity, activity.getString(R.string.success_zilveren_kruis_number_changed)) }
        // The stored value is fetched with a separate sign-in, so it comes from the server rather
        // than app state.
        assertEquals("123456789", JSONObject(UserSetupTesting.getAs("noa@example.com", "secret123", "/api/v2.1/user").second).getString("zkNumber"))
        // Submit turns off after saving, since the field now equals the stored number.
        assertFalse(activity.findViewById<View>(R.id.btnSubmit)!!.isEnabled)
    }
}
