/*
 * Picks the flow's first screen from a boolean extra on the launching intent: the intro/data-entry
 * fragment when it is false or missing, otherwise the data-sharing fragment. createIntent builds
 * that intent so the activity opens as the root of a new task.
 */
package com.lanverex.lanverex.ui.zkflow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.zkflow.datasharing.DataSharingFragment
import com.lanverex.lanverex.ui.zkflow.introenterdata.IntroEnterDataFragment
import com.lanverex.actifymove.R
import com.lanverex.lanverex.utils.replaceFragmentIfActive

class ZKActivity : BaseActivity() {

    companion object {
        /**
         * Caller extras are copied first and the boolean is put after them, so a same-named key in
         * extras is overwritten by introEnterDataShown.
         */
        fun createIntent(context: Context, introEnterDataShown: Boolean, extras: Bundle? = null) =
            Intent(context, ZKActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .also {
                    extras?.let {
                        bundle -> it.putExtras(bundle)
                    }
                    it.putExtra("intro_enter_data_shown", introEnterDataShown)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zk)

        val introEnterDataShown = intent.getBooleanExtra("intro_enter_data_shown", false)

        val fragment: BaseFragment = if (!introEnterDataShown) {
            IntroEnterDataFragment()
        } else {
            DataSharingFragment()
        }

        replaceFragmentIfActive(supportFragmentManager, fragment, R.id.fmContainer)
    }
}
