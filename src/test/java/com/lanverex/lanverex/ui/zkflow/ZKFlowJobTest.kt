/*
 * Walks the flow from its first question to the Google Fit connection screen. The user answers yes
 * and enters postal code, house number, addition and birth date, then accepts data sharing. The
 * flow then finishes and starts the connection activity. The user is fetched from the server to
 * check that every entered value and the acceptance were stored.
 */
package com.lanverex.lanverex.ui.zkflow

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.lanverex.actifymove.R
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.UserSetupTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingFragment
import com.lanverex.lanverex.ui.zkflow.enterdata.EnterDataFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ZKFlowJobTest : ServerTest() {

    @Test
    fun userGivesAddressAndBirthDateAcceptsDataSharingAndGoesOnToConnectSteps() {
        AppTesting.registerUser("kim@example.com", "secret123")
        AppTesting.signIn("kim@example.com", "secret123")
        val activity = Robolectric.buildActivity(ZKActivity::class.java,
                ZKActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get()
        // The fragment in the container shows which step of the flow is on screen.
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.fmContainer)

        // Answering yes moves the flow to the data entry step.
        activity.findViewById<View>(R.id.btnYes)!!.performClick()
        AppTesting.waitUntil { current() is EnterDataFragment }
        activity.findViewById<EditText>(R.id.edtPostalCode)!!.setText("1234 AB")
        activity.findViewById<EditText>(R.id.edtHouseNumber)!!.setText("12")
        activity.findViewById<EditText>(R.id.edtHouseNumberPostfix)!!.setText("a")
        // The picker's month is zero-based, so 4 means May and the date is stored as 1990-05-17.
        activity.findViewById<View>(R.id.birthdayContainer)!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 17) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Submit is enabled only after all fields and the date are in, which may lag the dialog.
        AppTesting.waitUntil { activity.findViewById<View>(R.id.btnSubmit)!!.isEnabled }
        activity.findViewById<View>(R.id.btnSubmit)!!.performClick()
        AppTesting.waitUntil { current() is DataSharingFragment }

        // The button is looked up in the current fragment's view so it is the one on the
        // data-sharing step.
        current()!!.view!!.findViewById<View>(R.id.btnSubmit)!!.performClick()
        AppTesting.waitUntil { activity.isFinishing }
        assertEquals(GoogleFitConnectionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val user = JSONObject(UserSetupTesting.getAs("kim@example.com", "secret123", "/api/v2.1/user").second)
        // The fields are joined into one string so a failure shows all stored values together.
        assertEquals("zk_disclosed 1234 AB 12 a 1990-05-17 true", listOf(user.getString("zkStatus"), user.getJSONObject("address").getString("postalCode"),
                user.getJSONObject("address").getString("houseNumber"), user.getJSONObject("address").getString("houseNumberPostfix"),
                user.getString("dateOfBirth"), user.getBoolean("dataSharingAgreementAccepted")).joinToString(" "))
    }
}
