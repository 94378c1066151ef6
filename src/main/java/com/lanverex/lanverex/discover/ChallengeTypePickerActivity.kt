/*
 * Lets the user pick between a solo and a multi-user challenge and returns the choice to the
 * caller as an activity result. Data binding routes clicks on the layout to onSelection, which
 * maps the clicked view to a type number and hands it to finishWithChallengeType, which sets the
 * result and closes the screen.
 */
package com.lanverex.lanverex.discover

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.databinding.ActivityChallengeTypePickBinding
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.actifymove.R

class ChallengeTypePickerActivity : BaseActivity(), OnSelectionListener {


    companion object {
        private const val USER_CHALLENGE_KEY: String = "user_challenge"

        /**
         * The intent carries an empty bundle, so the screen starts with no input.
         */
        fun createIntent(context: Context): Intent {
            val bundle = Bundle()
            return Intent(context, ChallengeTypePickerActivity::class.java)
                    .putExtras(bundle)
        }
    }

    /**
     * The type goes under OpenChallengeDetailActivity.challengeTypeKey with RESULT_OK, so the
     * caller reads it in its onActivityResult; finish() must come after setResult for the result
     * to be delivered.
     */
    private fun finishWithChallengeType(challengeType: Int) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt(OpenChallengeDetailActivity.challengeTypeKey, challengeType)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityChallengeTypePickBinding>(this, R.layout.activity_challenge_type_pick)
        // This makes the activity the click callback for the layout, which is how taps reach
        // onSelection.
        binding.setCallback(this)
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_mission_team_or_solo_screen")
    }

    /**
     * The solo button yields 1 and the multi-user button yields 2; any other view id returns
     * early, so the screen stays open with no result set.
     */
    override fun onSelection(view: View) {
        val challengeType: Int
        when (view.id) {
            R.id.startChallengeSoloUser -> {
                challengeType = 1
            }
            R.id.startChallengeMultiUser -> {
                challengeType = 2
            }
            else -> {
                return
            }
        }

        finishWithChallengeType(challengeType)
    }

}
