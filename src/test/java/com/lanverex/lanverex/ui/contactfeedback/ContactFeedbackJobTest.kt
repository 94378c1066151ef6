/*
 * Walks a signed-in user from the about tab through the profile to the contact and feedback
 * screen. It then checks what each row starts. Four rows open WebActivity with a title and URL
 * extra, and one opens the store app on the app's page. Finally, one of those intents is used to
 * build WebActivity, to check it shows the title and loads the URL it was given.
 */
package com.lanverex.lanverex.ui.contactfeedback

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lanverex.actifymove.R
import com.lanverex.lanverex.profile.ProfileFragment
import com.lanverex.lanverex.testing.AccountTesting
import com.lanverex.lanverex.testing.AccountTesting.current
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.base.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactFeedbackJobTest : ServerTest() {

    @Test
    fun eachRowOpensItsPageInTheWebViewOrTheStore() {
        AppTesting.registerUser("contact@example.com", "secret123")
        // The two extra strings are passed to signIn as they stand, so home can open on the
        // profile tabs.
        AppTesting.signIn("contact@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        val home = AccountTesting.startHome()
        home.findViewById<View>(R.id.bottomNavigationAbout)!!.performClick()
        AppTesting.waitUntil { home.current() is ProfileFragment }
        // On the profile, this row opens the contact and feedback screen. On that screen, the same
        // id is one of the rows tested below.
        home.findViewById<View>(R.id.feedbackOption)!!.performClick()
        AppTesting.waitUntil { home.current() is ContactFeedbackFragment }
        assertEquals("Contact and feedback", home.findViewById<TextView>(R.id.mainToolbarTitle)!!.text.toString())

        fun open(row: Int): Intent {
            home.findViewById<View>(row)!!.performClick()
            // nextStartedActivity takes the started intents from a queue, so each call returns the
            // intent of the click just made. Rows must be opened one at a time.
            return shadowOf(home).nextStartedActivity
        }
        val pages = listOf(R.id.aboutOption, R.id.contactOption, R.id.privacyOption, R.id.feedbackOption).map { open(it) }
        // All four rows go to the same web screen, and they differ only in their extras.
        pages.forEach { assertEquals(WebActivity::class.java.name, it.component!!.className) }
        assertEquals(listOf("About Lanverex" to "https://company.example/over-ons",
                "Contact" to "https://www.company.example/contact/",
                "Privacy statement" to "https://www.company.example/privacystatement/",
                "Feedback" to "https://forms.company.example/to/iNom8S?platform=Android&version=2.4.2"),
                pages.map { it.getStringExtra("title") to it.getStringExtra("url") })

        // This row goes to the store app by package, not to the in-app web view.
        val store = open(R.id.opinionOption)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store.dataString)

        // The privacy row's own intent rebuilds the web screen, so the check covers how
        // WebActivity reads the extras it was given.
        val web = Robolectric.buildActivity(WebActivity::class.java, pages[2]).setup().get()
        assertEquals("Privacy statement", web.findViewById<TextView>(R.id.mainToolbarTitle)!!.text.toString())
        assertEquals("https://www.company.example/privacystatement/", shadowOf(web.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
    }
}
