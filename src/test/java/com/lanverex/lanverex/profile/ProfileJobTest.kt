/*
 * Drives the profile tab end to end against the test server. It signs in a settled user, opens the
 * profile, and checks the name, email and points against the server. It then sets a photo from the
 * camera, replaces it from the gallery and deletes it, and finally follows the points and
 * company-program entries. Camera and gallery apps are faked by registering a resolver for their
 * intents and then feeding a result back to home. The steps share one HomeActivity and depend on
 * their order, because each photo step compares against what the previous one left on the server.
 */
package com.lanverex.lanverex.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.lanverex.lanverex.testing.UserSetupTesting
import com.lanverex.lanverex.testing.AccountTesting.current
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.base.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileJobTest : ServerTest() {

    @Test
    fun profileShowsTheUserTakesPicksAndDeletesThePhotoAndOpensPointsAndCompanyProgram() {
        // A user who has answered the insurance flow, so home starts no other screen before the camera and the gallery.
        UserSetupTesting.registerSettledUser("profile@example.com", "secret123", "Petra", "Smit")
        AppTesting.signIn("profile@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val home = AccountTesting.startHome()
        home.findViewById<View>(R.id.bottomNavigationAbout)!!.performClick()
        // Waits for the name as well as the fragment, since the user's data can fill in after the
        // fragment is shown.
        AppTesting.waitUntil { home.current() is ProfileFragment && home.findViewById<TextView>(R.id.userName)?.text == "Petra" }
        assertEquals("profile@example.com", home.findViewById<TextView>(R.id.userEmail)!!.text.toString())
        AppTesting.waitUntil { home.findViewById<TextView>(R.id.userPointsTv)!!.text.isNotEmpty() }
        // The shown balance is put into the server's JSON form, so the screen must show exactly
        // the server's number: a body of {"balance":120} needs the text 120.
        assertEquals(HomeTesting.call("GET", "/api/v2.0/user/credits/balance"),
                "{\"balance\":${home.findViewById<TextView>(R.id.userPointsTv)!!.text}}")

        // Take a photo: the camera writes it into the file the app hands it.
        handles(home, Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        // Item 0 of the photo dialog is the camera; handles must run first so that an activity
        // matches the capture intent.
        chooseInPhotoDialog(home, 0)
        val camera = shadowOf(home).nextStartedActivityForResult
        // The app made a file in its pictures folder for the camera to fill, and the newest one by
        // modification time is taken as that file.
        val taken = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.maxByOrNull { it.lastModified() }!!
        writePicture(taken)
        // The camera's result carries no data, because the picture is already in the file.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null)
        AppTesting.waitUntil { AccountTesting.visibleSnackbar(home) == home.getString(R.string.success_picture_changed) }
        // Keeps the server's image value after the first upload, so the gallery step can tell when
        // it changes.
        val first = AccountTesting.user().getString("profileImage")
        AppTesting.waitUntil { home.findViewById<ImageView>(R.id.imgUserProfile)!!.drawable != null }

        // Pick one from the gallery: it replaces the first.
        handles(home, Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        chooseInPhotoDialog(home, 1)
        val gallery = shadowOf(home).nextStartedActivityForResult
        val picked = File(home.cacheDir, "picked.png").also { writePicture(it) }
        // Unlike the camera's result, the gallery's answer carries the picked file's uri as its
        // data.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // When the field is missing, optString gives back first, so the wait ends only once the
        // server holds a different image.
        AppTesting.waitUntil { AccountTesting.user().optString("profileImage", first) != first }

        // Item 2 deletes the photo; the server is then expected to hold a null profileImage.
        chooseInPhotoDialog(home, 2)
        AppTesting.waitUntil { AccountTesting.visibleSnackbar(home) == home.getString(R.string.success_picture_deleted) }
        assertTrue(AccountTesting.user().isNull("profileImage"))

        // The points page, after the points explanation.
        home.findViewById<View>(R.id.lanverexPoints)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button of the explanation dialog is what starts the web screen, so the test
        // waits until a started activity is recorded.
        AppTesting.waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val points = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, points.component!!.className)
        assertEquals("https://www.fitmo.example/punten/", points.getStringExtra("url"))

        // The company-program onboarding, outside the sign-up flow: no skip.
        home.findViewById<View>(R.id.b2bOption)!!.performClick()
        val program = shadowOf(home).nextStartedActivityForResult
        // Pins the request code that the onboarding is started with.
        assertEquals(1501, program.requestCode)
        // The onboarding is built from the very intent home sent, so that intent's extras decide
        // whether skip shows.
        val onboarding = Robolectric.buildActivity(B2BOnBoardingActivity::class.java, program.intent).setup().get()
        assertFalse(onboarding.findViewById<View>(R.id.txtB2BSkip)!!.isShown)
    }

    /**
     * Tapping the profile image opens a list dialog, and the index picks the action: 0 camera, 1
     * gallery, 2 delete, as the test uses them. The always-true waitUntil idles the main looper
     * once, so the click's posted work runs before the caller goes on.
     */
    private fun chooseInPhotoDialog(home: Activity, item: Int) {
        home.findViewById<View>(R.id.imgUserProfile)!!.performClick()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(item)
        AppTesting.waitUntil { true }
    }

    /** Makes an app on the device answer the intent, as a camera or a gallery does. */
    private fun handles(home: Activity, intent: Intent) {
        // The package and class names are made up; only the presence of a match for the intent
        // matters.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.camera"; name = "Picture" } }
        shadowOf(home.packageManager).addResolveInfoForIntent(intent, info)
    }

    /**
     * Writes a small PNG of one solid color through a stream that use closes; PNG is lossless, so
     * the quality argument of 100 has no effect.
     */
    private fun writePicture(file: File) = FileOutputStream(file).use {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
