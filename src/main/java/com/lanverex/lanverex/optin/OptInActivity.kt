/*
 * Hosts the opt-in screen by placing an OptInFragment in its container and reporting a screen view
 * to analytics on every resume. Its launcher builds an intent that replaces the current task.
 */
package com.lanverex.lanverex.optin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R
import com.lanverex.lanverex.utils.replaceFragmentIfActive

class OptInActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_optin)
        // Swaps the fragment in only while the activity is active.
        replaceFragmentIfActive(
            manager = supportFragmentManager,
            fragment = OptInFragment(),
            containerId = R.id.fmContainer
        )
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_onboarding_opt_in_screen")
    }

    companion object Launcher{

        fun createIntent(context: Context, bundle: Bundle?): Intent {
            val intent = Intent(context, OptInActivity::class.java)
            // Start as the only activity of a fresh task
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Extras are copied only when a bundle is given; null leaves the intent without
            // extras.
            bundle?.let {
                intent.putExtras(it)
            }
            return intent
        }
    }
}
