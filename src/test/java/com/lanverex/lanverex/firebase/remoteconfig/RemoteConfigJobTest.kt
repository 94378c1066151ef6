/*
 * Checks that screens read remote config values from the XML defaults until a fetch activates
 * server values. Both the opt-in title and the background alarm interval are covered.
 */
package com.lanverex.lanverex.firebase.remoteconfig

import android.os.Looper
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanverex.actifymove.R
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.optin.OptInActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigJobTest {

    /**
     * A new activity is built on each call, so the title is read from config as it stands at that
     * moment.
     */
    private fun optInTitle() = Robolectric.buildActivity(OptInActivity::class.java).setup().get()
            .findViewById<TextView>(R.id.txtOptInTitle)!!.text.toString()

    private fun fetch() {
        FirebaseConfig.fetchRemoteConfig()
        // Fetch results arrive on the main looper, and idling it runs them before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun screensReadTheXmlDefaultsUntilAFetchActivatesNewValues() {
        val alarms = ApplicationComponent.instance.getAlarmScheduler()
        assertEquals("Your data, your choice", optInTitle())
        assertEquals(1L, alarms.getIntervalHours())

        FirebaseRemoteConfig.setServerValues(mapOf("opt_in_title" to "Share your steps", "background_activities_interval_hours" to "3"))
        try {
            // Server values alone change nothing until they are fetched and activated.
            assertEquals("Your data, your choice", optInTitle())
            fetch()
            assertEquals("Share your steps", optInTitle())
            assertEquals(3L, alarms.getIntervalHours())
        } finally {
            FirebaseRemoteConfig.setServerValues(emptyMap())
            fetch()
        }
    }
}
