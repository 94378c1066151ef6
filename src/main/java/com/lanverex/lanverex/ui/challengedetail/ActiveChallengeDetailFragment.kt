/*
 * Shows one challenge that is running or has ended. onDetailLoaded takes the loaded detail and
 * fills in the summary, the status banner, the team progress list, the day overview list and the
 * info block. It also sets dayCount, days and the started, ended and active flags, which the
 * options menu and the day arrows read. The previous and next arrows move the view model's current
 * day and redraw through renderWeekContent. Stop, restart and leave are picked from the menu,
 * remembered in pendingAction and run only in onConfirmation. Their results come back through
 * LiveData observers registered in onViewCreated.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.openUrl
import com.lanverex.lanverex.utils.replaceFragment
import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.dashboard.TodayStepsViewModel
import com.lanverex.lanverex.databinding.FragmentChallengeDetailBinding
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.requestModels.ChallengeActivateRequestModel
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.ChallengeInfoBlock
import com.lanverex.lanverex.model.responseModels.DaysItemModel
import com.lanverex.lanverex.model.responseModels.OpenChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.TeamMembersItemModel
import com.lanverex.lanverex.model.responseModels.UserCreateChallengeResponseModel
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.viewModel.OpenChallengeDetailViewModel
import com.lanverex.lanverex.views.CustomProgressTextView
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.lanverex.views.StepProgressBar
import com.lanverex.actifymove.R
import org.threeten.bp.LocalDate
import java.util.HashMap

/**
 * Acts as the binding's selection listener for info block clicks and as the listener for its own
 * confirmation dialogs.
 */
class ActiveChallengeDetailFragment : ChallengeDetailBaseFragment(), OnSelectionListener,
    DialogHelper.ConfirmationListener {
    /**
     * Number of days in the challenge, from viewModel.getDayCount. It is also the last 1-based day
     * the next arrow can reach.
     */
    private var dayCount = 0
    private var targetCount = 0
    private var accomplishedDayCount = 0
    /**
     * Day entries of the loaded detail. getSelectedDay indexes them with the current day minus
     * one.
     */
    private var days: List<DaysItemModel>? = null
    /**
     * Kept from onCreateOptionsMenu so that items can be shown after the detail loads. While it is
     * null, the show calls do nothing.
     */
    private var menu:Menu? = null
    /**
     * Taken from the activity's ViewModelProviders, so it is the instance scoped to the hosting
     * activity.
     */
    private var todayStepsViewModel: TodayStepsViewModel? = null
    private var teamMembers: List<TeamMembersItemModel?>? = null
    private var infoBlock: ChallengeInfoBlock? = null
    /**
     * Taken from the current user's team member entry in onDetailLoaded. It picks the admin menu
     * items or the leave item.
     */
    private var isAdmin:Boolean = false
    /**
     * Passed to removeFromTeam when a confirmed leave runs.
     */
    private var teamMemberId:Int = 0
    /**
     * Reset to false at the start of each onDetailLoaded, so a null flag in the detail reads as
     * false.
     */
    private var started = false
    /**
     * Also reset on each load. When true, restart goes straight to fetchDetail without a dialog,
     * and the stop and leave items stay hidden.
     */
    private var ended = false
    /**
     * Unlike started and ended, it is not reset before a load, so a null isChallengeActive keeps
     * the earlier value. It controls whether the restart item is shown.
     */
    private var challengeActive = false
    /**
     * Set by the menu before a dialog opens, then read and set back to NONE by onConfirmation.
     */
    private var pendingAction = PendingAction.NONE
    /**
     * Computed from the detail's minimum and maximum team sizes. A value of 1 makes
     * observeCreatedChallenge join at once instead of navigating.
     */
    private var challengeType = 1

    /**
     * Records which menu action a confirmation dialog belongs to. NONE means no action is waiting.
     */
    private enum class PendingAction {
        START,
        RECREATE,
        STOP,
        LEAVE_TEAM_CHALLENGE,
        NONE
    }

    /**
     * Animates the steps bar to the selected day's percentage. If viewModel or the percentage is
     * null, the bar keeps the 0 that renderWeekContent set.
     */
    private fun renderWeekProgress(currentDay: Int) {
        // currentDay - 1 turns the 1-based day into the 0-based index that getDayPercentage
        // receives.
        viewModel?.getDayPercentage(days, currentDay - 1)?.toFloat()?.let {
            view?.findViewById<StepProgressBar>(R.id.activeChallengeStepsProgressbar)
                ?.setProgressWithAnimation(
                    it
                )
        }
    }

    /**
     * Shows the card and its title, then shows text, button and link according to their flags. It
     * only ever makes parts visible, so a part shown by an earlier block stays visible.
     */
    private fun showInfoBlock(infoblock: ChallengeInfoBlock){
        view?.findViewById<CardView>(R.id.infoblockContainer)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.infoblockTitle)?.text = infoblock.title
        if (infoblock.isTextDisplayed){
            val textView = view?.findViewById<TextView>(R.id.infoblockText)
            textView?.text = infoblock.text
            textView?.visibility = View.VISIBLE
        }

        if (infoblock.isButtonDisplayed){
            val button = view?.findViewById<Button>(R.id.infoblockBtn)
            button?.text = infoblock.buttonText
            button?.visibility = View.VISIBLE
        }

        if (infoblock.isLinkDisplayed){
            val appCompatTextView = view?.findViewById<AppCompatTextView>(R.id.infoblockMore)
            appCompatTextView?.text = infoblock.linkText
            appCompatTextView?.visibility = View.VISIBLE
        }
    }

    /**
     * Used when the current day lies strictly between the first day and dayCount, so both
     * directions are possible.
     */
    private fun enableWeekNavigation() {
        view?.findViewById<ImageView>(R.id.ivPreviousWeek)?.isEnabled = true
        view?.findViewById<ImageView>(R.id.ivNextWeek)?.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.stopChallenge -> {
                pendingAction = PendingAction.STOP
                showDialog(requireContext(),
                    message = getString(R.string.alert_activechallenge_stop_message_text),
                    positiveButtonText = getString(R.string.alert_activechallenge_stop_button_confirm),
                    listener = this)
            }

            R.id.recreateChallenge -> {
                // An ended challenge is restarted with no dialog. fetchDetail feeds
                // observeOpenChallengeDetail, which activates a new challenge and then joins it or
                // navigates. The loading indicator stays up until one of those observers hides it.
                if (ended) {
                    showLoading()
                    challenge?.challengeCode?.let { viewModel?.fetchDetail(it) }
                } else {
                    pendingAction = PendingAction.RECREATE
                    showDialog(requireContext(),
                        message = getString(R.string.alert_activechallenge_restart_message_text),
                        positiveButtonText = getString(R.string.alert_activechallenge_restart_button_confirm),
                        listener = this)
                }
                return true
            }

            R.id.leaveTeamChallenge -> {
                pendingAction = PendingAction.LEAVE_TEAM_CHALLENGE
                showDialog(requireContext(),
                    message = getString(R.string.alert_teammember_active_leaveteam_message_text),
                    positiveButtonText = getString(R.string.alert_teammember_active_leaveteam_button_confirm),
                    listener = this)
                return true
            }
        }
        // Unmatched items reach this line, and so does the stop branch, which does not return
        // true.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.active_challenge_menu, menu)
        // Stored so that showAdminMenuItems and showLeaveTeamMenuItem can change item visibility
        // once the detail is known.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * For admins: stop is offered while the challenge has not ended, and restart while it is
     * active.
     */
    private fun showAdminMenuItems() {
        if (!ended) {
            menu?.findItem(R.id.stopChallenge)?.isVisible = true
        }
        if (challengeActive) {
            menu?.findItem(R.id.recreateChallenge)?.isVisible = true
        }
    }

    /**
     * Non-admins can only leave, and only before the challenge ends.
     */
    private fun showLeaveTeamMenuItem() {
        if (!ended) {
            menu?.findItem(R.id.leaveTeamChallenge)?.isVisible = true
        }
    }

    private fun renderWeekContent() {

        // Resets the bar before each render, so a day without a percentage does not keep the
        // previous day's progress.
        view?.findViewById<StepProgressBar>(R.id.activeChallengeStepsProgressbar)?.setProgress(0f)

        // Nothing below is rendered when days is null or empty.
        getSelectedDay()?.let {
            view?.findViewById<TextView>(R.id.txtWeekLabel)?.text = resources.getString(R.string.mission_active_day_label, viewModel?.getCurrentDay())
            view?.findViewById<TextView>(R.id.txtWeekValue)?.text = DateUtils.formatDate(LocalDate.parse(it.day), "d MMMM")
            // Null steps are shown as 0.
            view?.findViewById<CustomProgressTextView>(R.id.activeChallengeTxtTodaySteps)?.setProgressText(it.steps ?: 0)
            view?.findViewById<AppCompatTextView>(R.id.activeChallengeTxtTodayTarget)?.text = resources.getString(R.string.mission_active_weekly_overview_target, it.target?.formatNumber())

            viewModel?.let { viewModel -> renderWeekProgress(viewModel.getCurrentDay()) }

            // The list is only visible when the challenge has more than one member. That is also
            // the only case where it holds a TeamProgressAdapter, which the
            // cast below relies on.
            if (view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.visibility == View.VISIBLE) {
                val adapter = view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.adapter as TeamProgressAdapter
                // Team rows are built from the selected day and the stored detail. When
                // challengeDetailModel is null the adapter keeps its old items.
                viewModel?.challengeDetailModel?.let { detailModel ->
                    viewModel?.getTeamMembersProgress(requireContext(), it, detailModel)
                }?.let { items -> adapter.setItems(items) }
            }
        }
    }

    /**
     * The index comes from the view model's 1-based current day, so day 3 selects days[2]. The
     * dayCount fallback is used only when viewModel is null. Returns null for a missing or empty
     * list. A current day outside 1..size throws from get.
     */
    private fun getSelectedDay(): DaysItemModel? {
        val index = (viewModel?.getCurrentDay()?.minus(1) ?: dayCount)
        if ((days?.size ?: 0) > 0) {
            return days?.get(index)
        }
        return null
    }

    /**
     * Selects the last day. Next is therefore always disabled, and previous is enabled only when
     * there is a day before it. For example, with dayCount 1 both arrows are disabled.
     */
    private fun updateWeekButtons() {
        viewModel?.setCurrentDay(currentDay = dayCount)

        if (dayCount > 1) {
            view?.findViewById<ImageView>(R.id.ivNextWeek)?.isEnabled = false
            view?.findViewById<ImageView>(R.id.ivPreviousWeek)?.isEnabled = true
        } else {
            view?.findViewById<ImageView>(R.id.ivNextWeek)?.isEnabled = false
            view?.findViewById<ImageView>(R.id.ivPreviousWeek)?.isEnabled = false
        }
    }



    private fun observeStopChallenge() {
        // Handles stopLiveData: success returns to the overview, failure shows the error message.
        viewModel?.getStopLiveData()?.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            // A null result counts as a failure. onError(null) shows no message.
            if (result != null && result.isSuccess()) {//success
                openOverview()
            } else {//failure
                onError(result?.error)
            }
        })
    }

    /**
     * Moves back to the overview by switching HomeActivity's bottom tab. The cast throws if the
     * fragment is hosted by any other activity.
     */
    private fun openOverview() {
        with(activity as HomeActivity) {
            setSelectedTab(R.id.bottomNavigationOverview)
        }
    }

    private fun observeRecreatedChallenge(){
        viewModel?.getRecreateLiveData()?.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            if (result != null && result.isSuccess()) {//success
                // A success without an id hides the loading indicator and does nothing else.
                result.value?.id?.let { id ->
                    challenge?.id = id
                    challenge?.status = ChallengeStatus.toApiString(ChallengeStatus.CREATED)
                    navigateToChallenge()
                }
            } else {//failure
                onError(result?.error)
            }
        })
    }

    /**
     * Runs for every loaded detail, which may be null. Its order matters: team data first, then
     * counts and days, then the day selection, then rendering.
     */
    override fun onDetailLoaded(challengeDetail: ActiveChallengeDetailModel?) {

        started = false
        ended = false

        teamMembers = challengeDetail?.teamMembers

        if(challengeDetail != null) {
            // A null detail keeps the earlier challengeDetailModel, which renderWeekContent later
            // uses for the team rows.
            viewModel?.challengeDetailModel = challengeDetail
        }

        // viewModel must be non-null here: a null result fails the !! before anything below
        // runs. The triple gives the days for the overview list, the day total and the count of
        // days still needed.
        val (overviewDays, totalDays, daysNeeded) = viewModel?.summarizeDays(challengeDetail)!!


        view?.findViewById<TextView>(R.id.txtLabelGoalCompleted)?.text = getString(R.string.mission_active_total_target,totalDays)
        // The second format value is remainingDaysToCompleteChallenge and the third is the needed
        // day count from summarizeDays.
        view?.findViewById<TextView>(R.id.txtCountAccomplished)?.text = getString(R.string.mission_active_accomplished_target, challengeDetail?.remainingDaysToCompleteChallenge,daysNeeded)

        // Hidden first, and shown again only when isAccomplished is non-null. A null flag leaves
        // the challenge without a banner.
        view?.findViewById<RelativeLayout>(R.id.rlStatusChallenge)?.visibility = View.GONE

        // true gives the success colours and message, false gives the error ones.
        challengeDetail?.isAccomplished?.let {
            val context = requireContext()
            if (it){
                view?.findViewById<RelativeLayout>(R.id.rlStatusChallenge)?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundSuccess))
                view?.findViewById<TextView>(R.id.txtStatusChallengeMessage)?.text = getString(R.string.mission_active_status_accomplished)
                view?.findViewById<TextView>(R.id.txtStatusChallengeMessage)?.setTextColor(ContextCompat.getColor(context, R.color.colorTextSuccess))
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlStatusChallenge)?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundError))
                view?.findViewById<TextView>(R.id.txtStatusChallengeMessage)?.text = getString(R.string.mission_active_status_failed)
                view?.findViewById<TextView>(R.id.txtStatusChallengeMessage)?.setTextColor(ContextCompat.getColor(context, R.color.colorTextError))
            }
            view?.findViewById<RelativeLayout>(R.id.rlStatusChallenge)?.visibility = View.VISIBLE
        }

        if (teamMembers?.isNotEmpty() == true) {
            // The first member flagged as the current user. Without one, or with null fields, the
            // earlier teamMemberId and isAdmin stay.
            teamMembers?.firstOrNull {teamMember -> teamMember?.isCurrentUser == true}.let {
                teamMemberId = it?.teamMemberId ?: teamMemberId
                isAdmin = it?.isChallengeAdmin ?: isAdmin
            }
        }

        // The member list exists only for teams of two or more. A fresh empty TeamProgressAdapter
        // is attached on every load, and renderWeekContent fills its rows for the selected day.
        if ((teamMembers?.size ?: 0) > 1) {
            view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.layoutManager = LinearLayoutManager(context)
            view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.adapter = TeamProgressAdapter(emptyList())
            view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.isNestedScrollingEnabled = false
        } else {
            view?.findViewById<RecyclerView>(R.id.recycleViewMemberStepsProgress)?.visibility = View.GONE
        }

        view?.findViewById<RecyclerView>(R.id.rvDays)?.layoutManager = LinearLayoutManager(context)
        // The overview list gets the days from summarizeDays and the accomplished flag, which may
        // be null.
        view?.findViewById<RecyclerView>(R.id.rvDays)?.adapter = WeekOverviewAdapter(overviewDays, challengeDetail?.isAccomplished)

        // These must be set before updateWeekButtons and renderWeekContent below, which read
        // dayCount and days.
        dayCount = viewModel?.getDayCount() ?: 0

        accomplishedDayCount = viewModel?.getAccomplishedDayCount() ?: 0
        targetCount = viewModel?.getTargetCount() ?: 0
        days = challengeDetail?.days

        if (challengeDetail != null) {
            // Null flags leave the values as they were: false for started and ended after the
            // reset, and the earlier value for challengeActive.
            challengeDetail.isStarted.let { if (it != null) {started = it} }
            challengeDetail.isEnded.let { if (it != null) {ended = it} }
            challengeDetail.isChallengeActive.let { if (it != null) {challengeActive = it} }

            // Missing team sizes count as 1 on each side.
            challengeType = ChallengeTypeHelper.challengeType(challengeDetail.minTeamMembers ?: 1, challengeDetail.maxTeamMembers ?: 1)
            // Menu items are only ever made visible here, never hidden, and only after a non-null
            // detail. If the menu is not yet created, nothing changes.
            if (isAdmin) { showAdminMenuItems() } else { showLeaveTeamMenuItem() }
        }

        challengeDetail?.let {
            // Chooses the analytics event. A missing member list counts as one member. Not ended
            // with two or more members logs team results. Ended logs the team or solo finished
            // event together with the accomplished flag. Anything else logs solo results. For
            // example, an ended challenge with 3 members and a null isAccomplished logs the team
            // finished event with false.
            if (it.isEnded != true && (it.teamMembers?.size ?: 1) > 1) {
                analytics.logEvent("missie_team_view_results", "mission_id", null, it.id ?: 0)
            } else if (it.isEnded == true) {
                if ((it.teamMembers?.size ?: 1) > 1) {
                    analytics.logEvent("missie_team_finished_view_results", HashMap<String, Any>().apply {
                        put("mission_id", (it.id ?: 0))
                        put("mission_accomplished", (it.isAccomplished ?: false)) })
                } else {
                    analytics.logEvent("missie_alleen_finished_view_results", HashMap<String, Any>().apply {
                        put("mission_id", (it.id ?: 0))
                        put("mission_accomplished", (it.isAccomplished ?: false)) })
                }
            } else {
                 analytics.logEvent("missie_alleen_view_results", "mission_id", null, it.id ?: 0)
            }
        }

        // Selects the last day (dayCount) first, so the render that follows shows that day with
        // next disabled.
        updateWeekButtons()

        renderWeekContent()

        // Stored so that onSelection can open the link and button URLs of the block that is shown.
        challengeDetail?.challengeInfoBlock?.let {

            infoBlock = it
            showInfoBlock(it)
        }
    }

    /**
     * Called with the id of a started challenge. The team or solo event is logged only when
     * teamMembers has already been loaded. The success snackbar and status refresh happen even for
     * a null id.
     */
    override fun onIdLoaded(challengeId: Int?) {

        challengeId?.let {
            analytics.logEvent("started", "mission_id", null, challengeId)
            teamMembers?.let {
                if (it.size > 1) {
                    analytics.logEvent("missie_team", "mission_id", null, challengeId)
                } else {
                    analytics.logEvent("missie_alleen", "mission_id", null, challengeId)
                }
            }
        }

        SnackbarUtil.showSuccess(requireActivity().window.decorView.rootView, getString(R.string.alert_startChallenge_success_message))
        updateChallengeStatus()
    }

    /**
     * Errors without a message are dropped silently.
     */
    override fun onError(error: Throwable?) {
        error?.message?.let {
            showSnackBar(it)
        }
    }

    /**
     * The request code is not used; pendingAction says which action was confirmed.
     */
    override fun onConfirmation(isConfirmed: Boolean, requestCode: Int) {
        // Loading is shown for every confirmed answer. The matching observer hides it when the
        // request finishes.
        if (isConfirmed) {
            showLoading()
            when (pendingAction) {
                PendingAction.RECREATE -> {
                    // Restart, stop and leave all need the current challenge id. Without one, no
                    // request is sent.
                    challenge?.id?.let { id ->
                        viewModel?.recreateChallenge(id)
                        analytics.logEvent("restarted", "mission_id", null, id)
                    }
                }
                PendingAction.STOP -> {
                    challenge?.id?.let {
                        viewModel?.stopChallenge(it)
                        analytics.logEvent("canceled", "mission_id", null, it)
                    }
                }
                PendingAction.LEAVE_TEAM_CHALLENGE -> {
                    challenge?.id?.let {
                        viewModel?.removeFromTeam(it, teamMemberId, false)
                    }
                }
                else -> {

                }
            }
        }

        // Reset whether or not the dialog was confirmed, so a later dialog cannot run a stale
        // action.
        pendingAction = PendingAction.NONE
    }

    /**
     * Second step of restarting an ended challenge. It takes the first reward restriction code,
     * builds an activate request from the current challenge and sends it.
     */
    private fun observeOpenChallengeDetail() {
        viewModel?.getDetailLiveData()?.observe(viewLifecycleOwner, object : Observer<ResultHolder<OpenChallengeDetailModel>> {
            override fun onChanged(result: ResultHolder<OpenChallengeDetailModel>?) {
                if (result != null && result.isSuccess()) {
                   result.value?.let { resource ->
                        resource.rewardRestrictions?.let {
                            // With no restrictions, or a null first code, the shared
                            // lastRewardProductCode keeps its earlier value and that value is
                            // sent.
                            if (it.isNotEmpty()) {
                                it[0].code?.let { code ->
                                    OpenChallengeDetailViewModel.lastRewardProductCode = code
                                }
                            }
                        }
                    }
                    // Loading stays visible after this call. observeCreatedChallenge hides it.
                    val challengeActivateRequestModel = ChallengeActivateRequestModel(false, challenge?.challengeCode,
                        challenge?.dataSourceCode, OpenChallengeDetailViewModel.lastRewardProductCode,  challenge?.challengeTypeCode, challenge?.name)
                    viewModel?.activate(challengeActivateRequestModel)

                } else {
                    hideLoading()
                    onError(result?.error)
                }
            }
        })
    }

    /**
     * Third step of the restart. The new challenge's id replaces the current id, and becomes null
     * if the response has none.
     */
    private fun observeCreatedChallenge() {
        viewModel?.getActivateLiveData()?.observe(viewLifecycleOwner, object : Observer<ResultHolder<UserCreateChallengeResponseModel>> {
            override fun onChanged(result: ResultHolder<UserCreateChallengeResponseModel>?) {
                if (result != null && result.isSuccess()) {
                    challenge?.id = result.value?.id

                    // Only challenge type 1 is joined right away; other types open the challenge screen
                    if (challengeType != 1) {
                        hideLoading()
                        navigateToChallenge()
                    } else {
                        challenge?.id?.let {
                            // Loading is not hidden here. The join request continues the flow.
                            viewModel?.join(it)
                        }
                    }
                } else {
                    hideLoading()
                    onError(result?.error)
                }
            }
        })
    }

    /**
     * Replaces this fragment in fragmentContainer with the one that createStatusFragment returns
     * for the current challenge.
     */
    private fun navigateToChallenge() {
        // Set before createStatusFragment reads challenge, so the destination is chosen from the created
        // status.
        challenge?.status = ChallengeStatus.toApiString(ChallengeStatus.CREATED)

        val (destination, tag) = ChallengeDetailBaseFragment.createStatusFragment(challenge)
        replaceFragment(requireFragmentManager(), destination, R.id.fragmentContainer, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val binding: FragmentChallengeDetailBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_challenge_detail, container, false
        )
        // Hands this fragment to the binding as its OnSelectionListener, so the layout's clicks
        // reach onSelection.
        binding.setSelection(this)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Records the screen each time the fragment resumes, not only on the first view.
        analytics.trackScreen(requireActivity(), "state_mission_details_active_screen")
    }

    override fun onLeftChallenge() = openOverview()

    override fun onMarkedComplete() = openOverview()

    /**
     * Closing the card hides it only until the next onDetailLoaded, because showInfoBlock shows it
     * again.
     */
    override fun onSelection(view: View) {
        when (view.id) {
            R.id.infoblockCloseBtn -> this.view?.findViewById<CardView>(R.id.infoblockContainer)?.visibility = View.GONE
            R.id.infoblockMore -> {
                infoBlock?.let {
                    // The link event is logged only when the challenge has an id. The URL opens
                    // either way.
                    challenge?.id?.let { id ->
                        analytics.logEvent("open_mission_details_link", "mission_id", null, id)
                    }
                    openUrl(requireContext(), it.linkUrl)
                }
            }
            R.id.infoblockBtn -> {
                infoBlock?.let {
                    openUrl(requireContext(), it.buttonUrl)
                }
            }
        }
    }

    /**
     * Fills the header from challenge, registers every LiveData observer against
     * viewLifecycleOwner so they end with this view, then refreshes the status and wires the day
     * arrows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        todayStepsViewModel = ViewModelProviders.of(requireActivity()).get(TodayStepsViewModel::class.java)
        view.findViewById<TextView>(R.id.txtViewLabel)!!.text = challenge?.name
        view.findViewById<TextView>(R.id.txtViewSubLabel)!!.text = challenge?.description
        view.findViewById<AppCompatImageView>(R.id.frmLayoutParent)!!.loadImage(challenge?.image)

        val challengeStatus = ChallengeStatus.fromString(challenge?.status)
        if (challengeStatus == ChallengeStatus.RUNNING) {
            // arguments must be set, otherwise the !! throws. The flag is read only for running
            // challenges.
            if (arguments!!.getBoolean("challenge_recently_started")) {
                val rootView = requireActivity().window.decorView.rootView
                SnackbarUtil.showSuccess(rootView, getString(R.string.alert_startChallenge_success_message))
            }
        }

        observeJoinResult()

        observeDetail()

        observeStopChallenge()

        observeStatusId()

        observeRecreatedChallenge()

        observeLeave()

        observeComplete()

        observeOpenChallengeDetail()
        observeCreatedChallenge()
        
        // Runs after all observers are registered.
        updateChallengeStatus()

        view.findViewById<ImageView>(R.id.ivPreviousWeek)?.setOnClickListener {
            // A null previous day falls back to day 1. For example, going back from day 2 gives
            // day 1, which disables previous and enables next.
            viewModel?.setCurrentDay(currentDay = viewModel?.getPreviousDay() ?: 1)
            if ((viewModel?.getCurrentDay() ?: 1) <= 1) {
                view.findViewById<ImageView>(R.id.ivPreviousWeek)?.isEnabled = false
                view.findViewById<ImageView>(R.id.ivNextWeek)?.isEnabled = true
            } else {
               enableWeekNavigation()
            }
            renderWeekContent()
        }

        view.findViewById<ImageView>(R.id.ivNextWeek)?.setOnClickListener({
            // With no next day, the last day is selected. At or past dayCount next is disabled.
            viewModel?.setCurrentDay(currentDay = viewModel?.getNextDay() ?: dayCount)
            // For example, with dayCount 7, pressing next on day 6 gives day 7, which disables
            // next and enables previous.
            if ((viewModel?.getCurrentDay() ?: 1) >= dayCount) {
                view.findViewById<ImageView>(R.id.ivNextWeek)?.isEnabled = false
                view.findViewById<ImageView>(R.id.ivPreviousWeek)?.isEnabled = true
            } else {
                enableWeekNavigation()
            }
            renderWeekContent()
        })
    }


}
