/*
 * Hosts the dashboard tab. It registers LiveData observers in onViewCreated and drives chains of
 * view-model requests in which one result triggers the next request. The challenge list yields an
 * active challenge. If that challenge has an id, its status is fetched and rendered by
 * ChallengeStatusObserver. Without an id, a data source is created, which refreshes the fit
 * connection and, once connected, reloads today's steps, which reload the challenges. A step goal
 * creates and starts a goal challenge, and the start triggers both a status fetch and an activity
 * sync. A separate restart chain runs through the challenge-detail view model after the user
 * confirms.
 */
package com.lanverex.lanverex.dashboard

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.utils.replaceFragment
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.databinding.FragmentDashboardBinding
import com.lanverex.lanverex.firebase.remoteconfig.FirebaseConfig
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.model.requestModels.ActivitiesModel
import com.lanverex.lanverex.model.requestModels.ChallengeActivateRequestModel
import com.lanverex.lanverex.model.requestModels.UserActivitiesRequestModel
import com.lanverex.lanverex.model.requestModels.UserDataSourceCreateModel
import com.lanverex.lanverex.model.requestModels.UserIntervalStepChallenge
import com.lanverex.lanverex.model.responseModels.ChallengeDaysModel
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.base.ChallengeDetailBaseFragment
import com.lanverex.lanverex.ui.challengedetail.ChallengeTypeHelper
import com.lanverex.lanverex.ui.weekoverview.DayNameHelper
import com.lanverex.lanverex.ui.weekoverview.WeekOverViewFragment
import com.lanverex.lanverex.viewModel.DashboardFragmentViewModel
import com.lanverex.lanverex.viewModel.OpenChallengeDetailViewModel
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.lanverex.views.RefreshIndicatorView
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R
import com.dinuscxj.refresh.RecyclerRefreshLayout
import kotlinx.android.synthetic.main.fragment_dashboard.*
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale
import javax.inject.Inject

/**
 * The fragment is its own listener for clicks, mission clicks and restarts from the pager,
 * selections, the restart confirmation and pull-to-refresh.
 */
class DashboardFragment : BaseFragment(), View.OnClickListener, ActiveMissionsPagerAdapter.MissionClickListener,
        ActiveMissionsPagerAdapter.MissionRestartListener, OnSelectionListener,
        DialogHelper.ConfirmationListener, RecyclerRefreshLayout.OnRefreshListener {

    /**
     * Set by MainComponent.instance.inject in onViewCreated. Reading it before that fails because
     * the property is lateinit.
     */
    @Inject
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    /**
     * True while a pull-to-refresh is running. reloadDashboard then skips the loading indicator,
     * and completeRefresh clears the flag.
     */
    private var refreshPending: Boolean = false

    internal lateinit var dashboardViewModel: DashboardFragmentViewModel

    /**
     * Taken from the activity-scoped provider, so it is the instance shared by that activity. It
     * stays null until onViewCreated.
     */
    internal var todayStepsViewModel: TodayStepsViewModel? = null

    private lateinit var dateRefreshView: RefreshIndicatorView

    /**
     * The mission picked in onRestartClicked. The restart chain reads it and updates its status
     * and id.
     */
    private var activeChallenge: UserChallengesResponseModel? = null

    private lateinit var challengeDetailViewModel: OpenChallengeDetailViewModel

    private lateinit var homeActivityViewModel: HomeActivityViewModel

    internal val logTag = DashboardFragment::class.java.simpleName

    /**
     * Set by ChallengeStatusObserver for each status. It is true when the status has at least one
     * interval.
     */
    internal var hasIntervals: Boolean = false

    internal fun applyDailyStepsTarget() {
        // This acts only while the intro overlay has not been shown. It hands the stored daily
        // target to HomeActivity, or 4000 when none is stored.
        if (!sharedPrefsHelper.getBoolean("APP_INTRO_OVERLAY_SHOWN", false)) {
            (getActivity() as HomeActivity?)!!.observeDashboardOverlay(sharedPrefsHelper.getInt("DAILY_STEPS_TARGET", 4000))
        }
    }

    private fun observeTodaySteps() {
        dashboardViewModel.observeTodaySteps()
                .observe(viewLifecycleOwner, Observer { this.onTodayStepsChanged(it) })
    }

    private fun reloadDashboard() {
        // During pull-to-refresh the swipe indicator is already visible, so the loading indicator
        // is not shown as well.
        if (!refreshPending) showLoading()
        dashboardViewModel.loadTodaySteps()
    }

    private fun refreshStepsCount() {
        // A change in today's steps restarts the challenge load, which ends in a new status render
        // that uses the updated count.
        dashboardViewModel.loadChallengesIfIdle()
    }

    private fun createDataSource() {
        dashboardViewModel.requestDataSource(
                UserDataSourceCreateModel(ChallengeRepository.appName))
    }

    private fun observeTargetSteps() {
        dashboardViewModel.observeStepGoal()
                .observe(viewLifecycleOwner, Observer { this.onStepsChanged(it) })
    }

    private fun saveActivities(activityModels: List<ActivitiesModel>) {
        // An empty list is ignored. Otherwise the list is reordered through the view model and
        // then sent as the user's activities.
        if (activityModels.isNotEmpty()) {
            dashboardViewModel.reorderActivities(activityModels as MutableList<ActivitiesModel>)
            createUserActivities(activityModels)
        }
    }

    private fun observeActivities() {
        dashboardViewModel
                .observeActivityList().observe(viewLifecycleOwner,
                        Observer {
                            if (it != null) saveActivities(it)
                        })
    }

    private fun observeActiveMissions() {
        dashboardViewModel.observeUpdatedChallenges()
                .observe(viewLifecycleOwner, ActiveChallengesObserver(this))
    }

    private fun requestDashboardLoad(forceRefresh: Boolean = false) {
        dashboardViewModel.loadChallengesIfIdle()
    }

    private fun showGoogleFitDialog() {
        SnackbarUtil.showErrorWithAction(requireActivity().window.decorView.rootView,
                getString(R.string.error_google_fit_connection),
                getString(R.string.error_google_fit_connect_button), this)
    }

    /**
     * Without intervals the result is startTarget. With intervals it starts from startTarget and
     * takes the target of the day in the first interval that DayNameHelper reports as today. A
     * null day target keeps the earlier value. For example, with startTarget 5000 and days A
     * (6000) and B (null): if A is today the result is 6000, and if B is today it is 5000. A null
     * model gives 0.
     */
    internal fun computeTargetSteps(challengeModel: ChallengeStatusModel?, hasIntervals: Boolean): Int {
        val startTarget: Int? = challengeModel?.startTarget

        return if (hasIntervals) {
            // Only the first interval is read.
            val days: List<ChallengeDaysModel>? = challengeModel?.intervals?.get(0)?.days

            var todayTarget: Int = startTarget ?: 0
            if (days != null) {
                // Every day is checked. If several days count as today, the last one with a
                // non-null target wins.
                for ((index) in days.withIndex()) {
                    if (DayNameHelper.isToday(days[index].day)) {
                        todayTarget = days[index].target ?: todayTarget
                    }
                }
            }
            todayTarget
        } else {
            startTarget ?: 0
        }
    }

    private fun startChallenge(challengeId: Int) {
        dashboardViewModel.startChallengeIfIdle(challengeId)
    }

    private fun showErrorMessage(message: String) {
        hideLoading()
        showSnackBar(message, false)
    }

    /**
     * Called from handleError and ChallengeStatusObserver, so success and error paths both stop
     * the swipe indicator and clear refreshPending.
     */
    internal fun completeRefresh() {
        updateRefreshTime()
        swipeRefresh.setRefreshing(false)
        refreshPending = false
    }

    internal fun showRatingDialogIfNeeded() {
        // Each call, after the intro overlay, increments the stored open count, which starts at 1.
        // The dialog shows only when the count before incrementing equals the remote-config value.
        // With a configured 3, it shows on the third call and not on later calls.
        if (sharedPrefsHelper.getBoolean("APP_INTRO_OVERLAY_SHOWN", false)) {
            val appOpenCount = sharedPrefsHelper.getLong("app_open_count", 1L)
            sharedPrefsHelper.putLong("app_open_count", appOpenCount + 1)
            if (appOpenCount == FirebaseConfig.remoteConfig.getLong("app_rating_launch_count_to_display")) {
                DialogHelper().showConfirmation(requireContext(),
                        FirebaseConfig.remoteConfig.getString("app_rating_title"),
                        FirebaseConfig.remoteConfig.getString("app_rating_copy"),
                        listener = object : DialogHelper.ConfirmationListener {
                    override fun onConfirmation(isConfirmed: Boolean, requestCode: Int) {
                        if (isConfirmed) {
                            val uri = requireActivity().packageName
                            // Opens the store listing for this app's own package through the
                            // market scheme.
                            val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$uri"))
                            startActivity(goToMarket)
                        }
                    }
                })
            }
        }
    }

    internal fun calculateProgress(challengeModel: ChallengeStatusModel) {
        dashboardViewModel.calculateProgressIfIdle(challengeModel.id)
    }

    internal fun updateWeekDetails(challengeModel: ChallengeStatusModel, hasCompleted: Boolean) {
        // The adapter must be the WeekActivityAdapter set in setupWeekDetailsList, or the cast
        // throws. The cast's result replaces the grid's day items.
        dashboardWeekDetailsRecyclerView
                .adapter.let { adapter ->
                    (adapter as WeekActivityAdapter).setDayList(
                            dashboardViewModel.buildDayItems(challengeModel, hasCompleted))
                }
    }

    private fun onTodayStepsChanged(steps: Int?) {
        // A null value keeps the last count but still triggers a reload.
        steps?.let { todayStepsViewModel?.steps = it }

        refreshStepsCount()
    }

    private fun onStepsChanged(steps: Int?) {
        // Every step-goal value, null included, leads to a new goal challenge request.
        submitAverageSteps(steps)
    }

    private fun loadHeaderImage(url: String?) {
        dashboardHeaderImage.loadImage(url)
    }

    /**
     * Stops both the loading and refresh indicators before showing the message. A null throwable
     * still goes to getMessage.
     */
    internal fun handleError(throwable: Throwable?) {
        hideLoading()
        completeRefresh()

        this.showSnackBar(throwable.getMessage(requireContext()))
    }

    override fun onResume() {
        // The last-synced label is refreshed each time the tab resumes. A sync from an earlier day
        // therefore switches to the dated form.
        analytics.trackScreen(requireActivity(), "state_tab_overzicht_screen")
        updateRefreshTime()

        homeActivityViewModel.showToolbar()
        super.onResume()
    }

    private fun observeStartChallenge() {
        // On a successful start, the returned id drives a status fetch, with 0 used when the id is
        // missing. observeChallengeStartForSync also observes what observeChallengeStart returns.
        dashboardViewModel.observeChallengeStart().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                val newChallengeId = result.value
                fetchChallengeStatus(newChallengeId ?: 0)
            } else {
                Logger.debug(logTag, "Start user challenge API failed")
                handleError(result?.error)
            }
        })
    }

    private fun observeUserChallengeCreated() {
        dashboardViewModel.observeChallengeCreate().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                // The challenge is started only when the created challenge has an id. A success
                // without an id ends here without a message.
                result?.let { res ->
                    res.value?.let { it.id?.let { startChallenge(it) } }
                }
            } else {
                Logger.debug(logTag, "Create user challenge API failed")
                handleError(result?.error)
            }
        })
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        dashboardViewModel.onActivityResult(requestCode, resultCode)
    }

    private fun observeSyncResult() {
        dashboardViewModel.observeActivitiesResult().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                // Stores UTC midnight seven days ago, not the current time, as the next sync
                // start. syncActivitiesData then always begins from that point.
                sharedPrefsHelper.putLong("LAST_TIME_STAMP_ACTIVITIES_SYNC",
                        Instant.now().minus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).toEpochMilli())

            } else {
                Logger.debug(logTag, "Start user challenge API failed")
                handleError(result?.error)
            }
        })
    }

    private fun submitAverageSteps(steps: Int?) {
        // The steps go into the request unchanged, even when null. The analytics event is logged
        // only for a non-null value.
        val challenge: UserIntervalStepChallenge = UserIntervalStepChallenge(ChallengeRepository.goalStepsName,
                ChallengeRepository.goalStepsMainTag, ChallengeRepository.appName, steps, true, null)

        steps?.let {
            analytics.logEvent(
                    "onboarding_average_steps",
                    "onboarding_average_steps",
                    null,
                    it.toLong(),
                    trackFacebook = false)
        }
        dashboardViewModel.requestChallengeCreate(challenge)
    }

    private fun updateRefreshTime() {
        // Converts the stored sync time to the device zone. If it is today, the label shows only
        // HH:mm, for example 14:05. Otherwise it also shows a localized d MMMM date, for example 3
        // March. A missing value (0) becomes the epoch and so takes the dated form.
        val date = Instant.ofEpochMilli(sharedPrefsHelper
                .getLong("last_sync_date", 0L))
                .atZone(ZoneId.systemDefault()).toLocalDateTime()
        if (date.toLocalDate().compareTo(LocalDate.now()) == 0) {
            val formatter = DateTimeFormatter.ofPattern("HH:mm")
            dateRefreshView.setTime(date.format(formatter))
        } else {
            val formatter = DateTimeFormatter.ofPattern("HH:mm")
            val dayFormatter = DateTimeFormatter.ofPattern("d MMMM").withLocale(Locale.getDefault())
            dateRefreshView.setTimeAndDate(date.format(formatter), date.format(dayFormatter))
        }
    }

    internal fun showEmptyActiveMissionView() {
        dashboardActiveMissionRecyclerView.visibility = View.GONE
        dashboardActiveMissionEmptyView.visibility = View.VISIBLE
    }

    private fun observeDataSourceCreated() {
        // A created data source triggers a fit refresh, and observeGoogleFitStatus handles the
        // resulting status.
        dashboardViewModel.observeDataSource().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                dashboardViewModel.refreshFit()
            } else {
                Logger.debug(logTag, "Create data source API failed")
                handleError(result?.error)
            }
        })
    }

    private fun createUserActivities(list: List<ActivitiesModel>) {
        dashboardViewModel.requestActivities(
                UserActivitiesRequestModel(ChallengeRepository.appName, list))
    }

    private fun observeGoogleFitConnect() {
        dashboardViewModel.connectionStatusData.observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                showGoogleFitDialog()
            }
        })
    }

    private fun observeGoogleFitStatus() {
        dashboardViewModel.fitStatusData.observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                // Connected (first flag) reloads the dashboard. A failure with a connection result is
                // handed to resolveConnectionFailure with the activity. A failure without one, or a
                // suspension (pending), is only logged. None of these cases shows an error to the user.
                result.value?.let {
                    if (it.connected) reloadDashboard()
                    else if (it.googleConnectionFailModel.connectionFailed) {
                        it.googleConnectionFailModel.connectionResult?.let { safeConnection ->
                            dashboardViewModel.resolveConnectionFailure(safeConnection, requireActivity())
                        }

                                ?: Logger.debug(logTag, "Google client connection suspended")
                    } else if (it.pending) {
                        Logger.debug(logTag, "Google client connection suspended")
                    }
                }
            } else Logger.debug(logTag, "Google client connection error")
        })
    }

    private fun observeUserChallenges() {
        // The active challenge sets the header image and the challenge info. With an id its status
        // is fetched. Without one, a data source is created instead. The filtered visible
        // challenges then go to the active-missions pager.
        dashboardViewModel.observeChallenges().observe(viewLifecycleOwner,
                Observer { result ->
                    if (result != null && result.isSuccess()) {
                        val challenges = result.value
                        if (challenges != null) {
                            val activeChallengeModel = dashboardViewModel.findActiveChallenge(challenges)
                            activeChallengeModel?.let {
                                loadHeaderImage(it.image)
                                dashboardViewModel.setChallengeInfo(it)
                                if (it.id == null) {
                                    createDataSource()
                                } else {
                                    it.id?.let { safeId -> fetchChallengeStatus(safeId) }
                                }
                            }
                            val filtered = dashboardViewModel.filterVisibleChallenges(challenges,
                                    activeChallengeModel)
                            // A null or empty filtered list shows the empty view. Only a non-empty
                            // list reaches loadChallengesWithDetails, which feeds
                            // observeActiveMissions.
                            if (filtered != null) {
                                if (filtered.isNotEmpty()) {
                                    dashboardViewModel.loadChallengesWithDetails(filtered)
                                } else {
                                    showEmptyActiveMissionView()
                                }
                            }
                            if (filtered == null) {
                                showEmptyActiveMissionView()
                            }
                        }
                    } else {
                        Logger.debug(logTag, "Get user challenge API failed")
                        handleError(result?.error)
                    }
                })
    }

    private fun fetchChallengeStatus(challengeId: Int) {
        // Start and end are both today's date, so only today's status is requested.
        val currentDate = DateUtils.formatWithPattern("yyyy-MM-dd")
        dashboardViewModel.loadChallengeStatusIfIdle(challengeId, currentDate, currentDate)
    }

    private fun observeChallengeWeek() {
        dashboardViewModel.observeChallengeStatus().observe(viewLifecycleOwner,
                ChallengeStatusObserver(this))
    }

    private fun observeChallengeStartForSync() {
        dashboardViewModel.observeChallengeStart().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess()) {
                // Activities are synced only after the start succeeds.
                syncActivitiesData()
            } else {
                Logger.debug(logTag, "Calculate progress api failed")
                handleError(result?.error)
            }
        })
    }

    private fun syncActivitiesData() {
        var lastTime: Long = sharedPrefsHelper.getLong("LAST_TIME_STAMP_ACTIVITIES_SYNC", 0L)
        // A stored 0 means no sync has happened yet, so the window starts at UTC midnight seven
        // days ago. The window always ends now.
        if (lastTime == 0L) {
            lastTime = Instant.now().minus(7, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).toEpochMilli()
        }

        dashboardViewModel.fetchSteps(lastTime, Instant.now().toEpochMilli())
    }

    private fun openChallengeDetail(challenge: UserChallengesResponseModel?) {
        // createStatusFragment returns the fragment as first and its tag as second. That fragment
        // replaces the content of fragmentContainer.
        val result = ChallengeDetailBaseFragment.createStatusFragment(challenge)
        replaceFragment(requireFragmentManager(),
                result.first,
                R.id.fragmentContainer,
                result.second,
                true)
    }

    override fun onMissionClicked(challenge: UserChallengesResponseModel?) {
        openChallengeDetail(challenge)
    }

    /**
     * Set from challengeType in observeChallengeDetail. When it is 1, a newly created
     * challenge is joined immediately; otherwise the detail screen opens without joining.
     */
    private var displayMode: Int = 1

    /**
     * Restart chain: fetchDetail, then observeChallengeDetail activates, then
     * observeCreateChallenge, then either observeRestartChallenge or the detail screen. Without a
     * challenge code nothing starts and no spinner is shown. Analytics records id 0 when the
     * challenge has none.
     */
    override fun onConfirmation(isConfirmed: Boolean, requestCode: Int) {
        if (isConfirmed) {
            activeChallenge?.challengeCode?.let {
                showLoading()
                challengeDetailViewModel.fetchDetail(it)
                this.analytics.logEvent(
                        "restarted",
                        "mission_id",
                        null,
                        (activeChallenge?.id ?: 0).toLong())
            }
        }
    }

    private fun observeRestartChallenge() {
        // Last step of the restart chain. On success the mission is marked running and its detail
        // screen opens.
        challengeDetailViewModel.getJoinLiveData().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess() == true) {
                // showErrorMessage hides the loading indicator and shows a snackbar. The text here
                // is the success message.
                showErrorMessage(getString(R.string.alert_startChallenge_success_message))
                activeChallenge?.status = ChallengeStatus.toApiString(ChallengeStatus.RUNNING)
                openChallengeDetail(activeChallenge)
            } else {
                handleError(result?.error)
            }
        })
    }

    private fun observeCreateChallenge() {
        // A successful activation marks activeChallenge as created and gives it the new id. With
        // displayMode 1 the user joins at once, and observeRestartChallenge then opens the detail.
        // Any other mode opens the detail now, without joining.
        challengeDetailViewModel.getActivateLiveData().observe(viewLifecycleOwner, Observer { result ->
            if (result != null && result.isSuccess() == true) {
                activeChallenge?.status = ChallengeStatus.toApiString(ChallengeStatus.CREATED)
                activeChallenge?.let { it.id = result.value?.id }

                if (displayMode != 1) {
                    openChallengeDetail(activeChallenge)
                } else {
                    result.value?.let { createdChallenge ->
                        createdChallenge.id?.let { safeChallengeId ->
                            challengeDetailViewModel.join(safeChallengeId)
                        }
                    }
                }
            } else {
                handleError(result?.error)
            }
        })
    }

    private fun observeChallengeDetail() {
        challengeDetailViewModel.getDetailLiveData()
                .observe(viewLifecycleOwner, Observer { result ->
                    if (result != null && result.isSuccess()) {
                        result.value?.let {
                            // The first reward restriction's code, if there is one, goes into the
                            // shared static lastRewardProductCode. Otherwise the value left by an
                            // earlier detail stays and is sent in the activation request.
                            if (it.rewardRestrictions?.isNotEmpty() == true) {
                                it.rewardRestrictions?.get(0)?.code?.let { restrictionCode ->
                                    OpenChallengeDetailViewModel.lastRewardProductCode = restrictionCode
                                }
                            }
                        }

                        // Missing team sizes count as 1.
                        displayMode =
                                ChallengeTypeHelper.challengeType(
                                        result.value?.minTeamMembers ?: 1,
                                        result.value?.maxTeamMembers ?: 1)
                        // The request takes its codes and name from activeChallenge, not from the
                        // fetched detail.
                        val request =
                                ChallengeActivateRequestModel(false,
                                        activeChallenge?.challengeCode,
                                        activeChallenge?.dataSourceCode,
                                        OpenChallengeDetailViewModel.lastRewardProductCode,
                                        activeChallenge?.challengeTypeCode,
                                        activeChallenge?.name
                                )

                        challengeDetailViewModel.activate(request)
                    } else {
                        handleError(result?.error)
                    }
                })
    }

    private fun initHomeViewModel() {
        homeActivityViewModel = ViewModelProviders.of(requireActivity(),
                MainComponent.instance.dashboardComponent).get(HomeActivityViewModel::class.java)
    }

    override fun onRefresh() {
        // Set before loading, so the loading indicator stays hidden until completeRefresh clears
        // the flag.
        refreshPending = true
        requestDashboardLoad()
    }

    override fun onSelection(view: View) {
        when (view.id) {
            // The step count and the info icon open the same explanation. Declining the dialog
            // opens the read-more web page.
            R.id.dashboardTxtTodaySteps, R.id.imgInfo -> {
                DialogHelper().showConfirmation(
                        requireContext(),
                        getString(R.string.overview_info_about_your_steps),
                        getString(R.string.overview_info_about_your_steps_detail),
                        getString(R.string.dialog_title_i_understand),
                        getString(R.string.info_read_more),
                        listener = object : DialogHelper.ConfirmationListener {
                            override fun onConfirmation(isConfirmed: Boolean, requestCode: Int) {
                                if (!isConfirmed) {
                                    openWebPage(requireActivity(),
                                                    getString(R.string.overview_info_about_your_steps),
                                                    getString(R.string.info_read_more_link))
                                }

                            }
                        })
            }
            R.id.dashboardActiveMissionDetails -> {
                openChallengesTab()
            }
            R.id.dashboardWeekOverView -> {
                openWeekOverview()
            }
        }
    }

    private fun openWeekOverview() {
        val challengeInfo = dashboardViewModel.createChallengeInfo(todayStepsViewModel?.steps ?: 0)

        // The start date is compared with the text "null", ignoring case. Challenge info with that
        // text shows the generic error instead of the week overview.
        if (!challengeInfo.startDate.equals("null", ignoreCase = true)) {
            replaceFragment(requireFragmentManager(),
                    WeekOverViewFragment.newInstance(challengeInfo),
                    R.id.fragmentContainer, WeekOverViewFragment::class.java.simpleName, true)
        } else
            showSnackBar(getString(R.string.anonymous_error))
    }

    private fun openChallengesTab() {
        (activity as HomeActivity).setSelectedTab(R.id.bottomNavigationChallenge)
    }

    private fun setupWeekDetailsList() {
        // The grid has one column per weekday and starts with an empty week. updateWeekDetails
        // later replaces the items.
        dashboardWeekDetailsRecyclerView.layoutManager =
                GridLayoutManager(activity, weekColumnCount)
        dashboardWeekDetailsRecyclerView.adapter = WeekActivityAdapter(WeekDaysBuilder.createEmptyWeek())
    }

    private val weekColumnCount = 7

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil
                .inflate<FragmentDashboardBinding>(inflater, R.layout.fragment_dashboard, container, false)

        // The fragment itself is bound as the layout's view model.
        binding.setViewModel(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View models are created before injection and before any observer is registered. Every
        // observer uses viewLifecycleOwner, so each one stops when the view is destroyed.
        dashboardViewModel = ViewModelProviders.of(this,
                MainComponent.instance.viewModelRegistry).get(DashboardFragmentViewModel::class.java)
        todayStepsViewModel = ViewModelProviders.of(requireActivity()).get(TodayStepsViewModel::class.java)
        challengeDetailViewModel = ViewModelProviders.of(this,
                MainComponent.instance.viewModelProviderFactory).get(OpenChallengeDetailViewModel::class.java)

        // Injection happens before the observers are registered, so callbacks that read
        // sharedPrefsHelper find it set.
        MainComponent.instance.inject(this)

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        dateRefreshView = RefreshIndicatorView(context)
        swipeRefresh.setRefreshView(dateRefreshView, params)
        swipeRefresh.setOnRefreshListener(this)
        observeGoogleFitConnect()
        observeGoogleFitStatus()
        observeTodaySteps()
        observeTargetSteps()
        observeUserChallenges()
        observeDataSourceCreated()
        observeUserChallengeCreated()
        observeChallengeWeek()
        observeChallengeStartForSync()
        observeSyncResult()
        observeActivities()
        observeStartChallenge()
        setupWeekDetailsList()
        initHomeViewModel()
        observeChallengeDetail()
        observeRestartChallenge()
        observeCreateChallenge()
        observeActiveMissions()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the fit connection and the first challenge load. The observers for their results
        // were already registered in onViewCreated.
        dashboardViewModel.connectWithResolution(true)
        requestDashboardLoad()
    }

    override fun onRestartClicked(challenge: UserChallengesResponseModel) {
        // Remembers the mission, then asks for confirmation. onConfirmation continues with this
        // mission.
        this.activeChallenge = challenge
        showDialog(requireContext(),
                message = getString(R.string.alert_activechallenge_restart_message_text),
                positiveButtonText = getString(R.string.alert_activechallenge_restart_button_confirm),
                listener = this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fit is disconnected when the fragment is destroyed, not when only its view is destroyed.
        dashboardViewModel.disconnectFit()
    }

    override fun onClick(v: View?) {
        // Any click routed to this listener reloads the challenges.
        requestDashboardLoad(forceRefresh = true)
    }
}
