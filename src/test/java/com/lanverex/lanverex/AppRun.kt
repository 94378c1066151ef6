/*
 * Runs one pass: build and resume the activity, drain the main looper, print the state, then lay
 * out and draw the decor view off screen into a bitmap.
 */
package com.lanverex.lanverex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a phone does, in its host Robolectric, against the local server replacement:
 * LanverexApplication, then the launcher activity. Prints what the screen shows and writes a PNG of it
 * to target/screen.png. Not a test of its own: run it with the command in README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun : ServerTest() {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // Runs the tasks posted during startup, so the printed state and the picture show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle()

        println("server: ${AppTesting.server.baseUrl()}")
        println("activity: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { println("fragment: ${it.javaClass.name}") }
        val root = activity.window.decorView
        AppTesting.visibleTexts(activity).forEach { println("text: $it") }

        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi, where one dp is two
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        // Drawing into a Canvas over the bitmap renders the view tree without a display; the
        // NATIVE graphics mode produces real pixels.
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        // PNG is lossless, so the quality value of 100 has no effect. The target directory must
        // already exist, or FileOutputStream throws.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${png.absolutePath}")
    }
}
