/*
 * Drives the screen that activates a catalogue challenge through OpenChallengeDetailViewModel in
 * up to three chained requests. onCreate reads the challenge from the intent, registers the
 * detail, activate and join observers, and then fetches the detail. showDetail stores the detail
 * and derives challengeType from it. The start button either activates directly or first asks
 * ChallengeTypePickerActivity for a type. A successful activate passes the returned id to join for
 * solo challenges, and both paths end in finishWithChallenge, which hands the updated challenge
 * back to the caller.
 */
package com.lanverex.lanverex.discover

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.databinding.ChallengeDetailsBinding
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.model.requestModels.ChallengeActivateRequestModel
import com.lanverex.lanverex.model.responseModels.OpenChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.ui.challengedetail.ChallengeTypeHelper
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.viewModel.OpenChallengeDetailViewModel
import com.lanverex.actifymove.R
import javax.inject.Inject

/**
 * Shows a challenge from the catalogue. Activating it creates the user challenge: a solo challenge
 * is started at once, a team challenge stays created. Either way the activity finishes with the
 * challenge under USER_CHALLENGE, and the caller opens its detail.
 */
class OpenChallengeDetailActivity : BaseActivity(), OnSelectionListener {

    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    private lateinit var binding: ChallengeDetailsBinding
    private lateinit var viewModel: OpenChallengeDetailViewModel
    private lateinit var challenge: UserChallengesResponseModel
    /**
     * Null until the detail request succeeds; onSelection ignores the start button while it is
     * null, so no activation is sent before challengeType is known.
     */
    private var detail: OpenChallengeDetailModel? = null

    /**
     * 1 solo, 2 team, 3 either (the user picks in ChallengeTypePickerActivity).
     */
    private var challengeType: Int = 1

    companion object {
        /**
         * Key of the challenge, both in the starting intent and in the result.
         */
        const val USER_CHALLENGE: String = "user_challenge"
        /**
         * The extra that onActivityResult reads from the picker's result to get the chosen type.
         */
        const val challengeTypeKey: String = "challenge_type"
        /**
         * Marks the picker's result; onActivityResult ignores results with any other request code.
         */
        private const val REQUEST_CHALLENGE_TYPE = 1005

        /**
         * Stores the challenge as a Parcelable under USER_CHALLENGE, which onCreate reads back
         * with a non-null assertion.
         */
        fun createIntent(context: Context, challenge: UserChallengesResponseModel): Intent {
            val bundle = Bundle()
            bundle.putParcelable(USER_CHALLENGE, challenge)
            return Intent(context, OpenChallengeDetailActivity::class.java)
                    .putExtras(bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ChallengeDetailsBinding>(this, R.layout.activity_discover_challenge_detail)
        MainComponent.instance.inject(this)
        binding.setModel(this)

        // The !! makes a start without the extra throw at once, so callers must use createIntent.
        challenge = intent.getParcelableExtra<UserChallengesResponseModel>(USER_CHALLENGE)!!
        binding.toolbarTitle.text = challenge.name

        viewModel = ViewModelProviders.of(this, MainComponent.instance.viewModelProviderFactory)
                .get(OpenChallengeDetailViewModel::class.java)
        observeDetail()
        observeActivate()
        observeJoin()

        // The loading state stays on until the detail observer hides it; a null challenge code is
        // sent as an empty string.
        showLoading()
        viewModel.fetchDetail(challenge.challengeCode ?: "")
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_mission_details_screen")
    }

    /**
     * The only bound view is the start button.
     */
    override fun onSelection(view: View) {
        // Any other view, or a tap before the detail has loaded, does nothing.
        if (view != binding.startButton || detail == null) {
            return
        }
        // For type 3 the user picks first, and activation then happens in onActivityResult instead
        // of here.
        if (challengeType == 3) {
            startActivityForResult(ChallengeTypePickerActivity.createIntent(this), REQUEST_CHALLENGE_TYPE)
        } else {
            activate()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or missing data sends nothing and leaves challengeType at 3. A result
        // without the extra keeps the current type, so activate still runs with 3, which
        // observeActivate handles like a team challenge.
        if (requestCode == REQUEST_CHALLENGE_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            challengeType = data.getIntExtra(challengeTypeKey, challengeType)
            activate()
        }
    }

    private fun observeDetail() {
        viewModel.getDetailLiveData().observe(this, Observer { result ->
            hideLoading()
            // A null result and a failed one both show the error. A success with a null value
            // leaves detail null, so the start button stays inert.
            if (result != null && result.isSuccess()) {
                result.value?.let { showDetail(it) }
            } else {
                showError(result?.error)
            }
        })
    }

    private fun showDetail(model: OpenChallengeDetailModel) {
        detail = model
        // Only the first reward restriction code is kept; without one the last stored code is sent.
        model.rewardRestrictions?.firstOrNull()?.code?.let {
            OpenChallengeDetailViewModel.lastRewardProductCode = it
        }
        // Example: min 1 and max 4 give 3, so the start button opens the picker. Min 1 and max 1
        // give 1, so activation is followed by an immediate join.
        challengeType = ChallengeTypeHelper.challengeType(model.minTeamMembers, model.maxTeamMembers)

        binding.titleText.text = model.name
        binding.descriptionText.text = model.description
        binding.challengeImage.loadImage(model.image)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = ChallengeFaqAdapter(model.faqs ?: emptyList())
    }

    private fun activate() {
        showLoading()
        // Built from the intent's challenge, not from detail, and the first argument is always
        // false.
        viewModel.activate(ChallengeActivateRequestModel(false,
                challenge.challengeCode,
                challenge.dataSourceCode,
                OpenChallengeDetailViewModel.lastRewardProductCode,
                challenge.challengeTypeCode,
                challenge.name))
    }

    /**
     * A solo challenge is started at once; any other type returns as created.
     */
    private fun observeActivate() {
        viewModel.getActivateLiveData().observe(this, Observer { result ->
            if (result != null && result.isSuccess()) {
                // The new id is written into the challenge so that the caller receives it through
                // finishWithChallenge.
                challenge.id = result.value?.id
                val id = challenge.id
                // A missing id also takes the created branch, even for type 1. On the join path
                // loading stays on, and observeJoin hides it.
                if (challengeType == 1 && id != null) {
                    viewModel.join(id)
                } else {
                    hideLoading()
                    challenge.status = ChallengeStatus.toApiString(ChallengeStatus.CREATED)
                    finishWithChallenge(false)
                }
            } else {
                hideLoading()
                showError(result?.error)
            }
        })
    }

    private fun observeJoin() {
        viewModel.getJoinLiveData().observe(this, Observer { result ->
            hideLoading()
            if (result != null && result.isSuccess()) {
                // The events are logged only when the join result carries a value. The status
                // change and finish happen either way.
                result.value?.let {
                    analytics.logEvent("started", "mission_id", null, it)
                    analytics.logEvent("missie_alleen", "mission_id", null, it)
                }
                challenge.status = ChallengeStatus.toApiString(ChallengeStatus.RUNNING)
                finishWithChallenge(true)
            } else {
                showError(result?.error)
            }
        })
    }

    private fun finishWithChallenge(recentlyStarted: Boolean) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable(USER_CHALLENGE, challenge)
        // True only from observeJoin, so the caller can tell a started challenge from one that was
        // only created.
        bundle.putBoolean("challenge_recently_started", recentlyStarted)
        intent.putExtras(bundle)
        // RESULT_OK is set only on the two success paths; every error keeps the screen open.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showError(error: Throwable?) {
        // Goes through ErrorMessageResolver, so a null error shows the fallback text.
        showSnackBar(error.getMessage(this))
    }
}
