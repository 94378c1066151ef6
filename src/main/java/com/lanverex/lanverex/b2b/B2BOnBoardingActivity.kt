/*
 * Runs a two-page onboarding pager, a landing page followed by a group page, and decides how the
 * flow ends. onCreate builds the adapter, which fills the shared fragment list, then calls
 * showPage to open the first page. The "work_flow" extra defaults to true and controls two things:
 * whether the skip text appears and whether the Google Fit connection screen follows. Pressing
 * back on the first page, or any selection callback, ends the flow through finishWithResult.
 */
package com.lanverex.lanverex.b2b

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.databinding.ActivityB2bOnboardingBinding
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.googlefit.GoogleFitConnectionActivity
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.activity_b2b_onboarding.*

import android.view.View

class B2BOnBoardingActivity : BaseActivity(), OnSelectionListener {

    companion object {
        /**
         * The flag is written into the intent after the caller's extras, also when they are null.
         */
        fun newIntent(context: Context, extras: Bundle? = Bundle(), workFlow: Boolean = true): Intent {
            val intent = Intent(context, B2BOnBoardingActivity::class.java)
            intent.putExtras(extras ?: Bundle())
            intent.putExtra("work_flow", workFlow)
            return intent
        }
    }

    private lateinit var viewModel: B2BDetailViewModel
    /**
     * This is lateinit, so it must be assigned before onSelection runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPrefHelper: SharedPrefsHelper
    var bizId: String = ""

    private var pagerAdapter: FragmentStatePagerAdapter? = null

    var currentTitle: String = ""
    /**
     * The adapter's init fills this list with the two pages. getItem returns these same instances,
     * and the page count is the list size, which is 2.
     */
    private val childFragmentList: ArrayList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityB2bOnboardingBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_b2b_onboarding)
        binding.setCallback(this)


        // The ViewModel is scoped to this activity and built through the b2BComponent factory.
        viewModel = ViewModelProviders.of(
            this,
            MainComponent.instance.b2BComponent
        ).get(B2BDetailViewModel::class.java)

        // instantiate shared pref helper
        MainComponent.instance.inject(this)

        pagerAdapter = OnBoardingPagerAdapter(supportFragmentManager)
        viewPager.adapter = this.pagerAdapter

        // The default page is 0, so the pager opens on the landing page and the skip text is
        // evaluated.
        this.showPage()
    }

    private inner class OnBoardingPagerAdapter constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        init {
            childFragmentList.add(B2BLandingFragment())
            childFragmentList.add(B2BGroupFragment())
        }

        override fun getCount(): Int {
            return childFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return childFragmentList.get(position)
        }
    }

    /**
     * The skip text is hidden first and then shown only on page 0 while "work_flow" is true; a
     * missing extra counts as true. For example, showPage(1) leaves it GONE, and showPage(0) with
     * no extra shows it.
     */
    fun showPage(page: Int = 0) {
        viewPager.currentItem = page
        txtB2BSkip.visibility = View.GONE
        if (page == 0 && intent.getBooleanExtra("work_flow", true))
            txtB2BSkip.visibility = View.VISIBLE
    }

    /**
     * When success is false, the deep-link keys are removed from the bundle passed onward, so the
     * next screen does not receive them.
     */
    fun finishWithResult(success: Boolean = false) {
        val extras = intent.extras ?: Bundle()
        if (!success) {
            if (extras.containsKey("deep_link_host"))
                extras.remove("deep_link_host")
            if (extras.containsKey("deep_link_event_type"))
                extras.remove("deep_link_event_type")
        }
        // The Google Fit screen is started before this activity finishes. The result is set with
        // an empty Intent either way.
        if (intent.getBooleanExtra("work_flow", true))
            startActivity(GoogleFitConnectionActivity.createIntent(this, extras))
        setResult(
            if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            Intent()
        )
        finish()
    }

    /**
     * On the first page, back ends the flow as cancelled. Otherwise it steps back one page; going
     * from 1 to 0 shows the skip text again.
     */
    override fun onBackPressed() {
        if (viewPager.currentItem == 0) {
            finishWithResult(false)
        } else {
            showPage(viewPager.currentItem - 1)
        }
    }

    /**
     * This receives any view bound through setCallback. It writes the two preference values, then
     * calls finishWithResult with the default false, giving RESULT_CANCELED without the deep-link
     * keys.
     */
    override fun onSelection(view: View) {
        sharedPrefHelper.putInt("is_this_b2b_user", 0)
        sharedPrefHelper.putString("b2b_challenge_status", "waiting_to_start")
        finishWithResult()
    }

}
