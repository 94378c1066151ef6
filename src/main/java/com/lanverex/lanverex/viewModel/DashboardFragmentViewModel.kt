/*
 * Turns asynchronous challenge, activity and data-source repository callbacks into LiveData of
 * ResultHolder values, and relays Google Fit connection events into status LiveData inherited from
 * GoogleConnectionViewModel. Most requests pass through a public "IfIdle" or "request" method that
 * checks a busy flag. It then calls a private method that sets the flag, calls the repository, and
 * clears the flag in both the success and the error callback before posting the result. Challenge
 * details are built up in two steps, setChallengeInfo and setChallengeStatus, and
 * createChallengeInfo reads them back. The Fit connection runs in a cycle: connectWithResolution
 * connects, failures arrive in onConnectionFailed, resolveConnectionFailure launches a resolution
 * with request code 1001, and onActivityResult reconnects once that code comes back.
 */
package com.lanverex.lanverex.viewModel

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.IntentSender
import android.os.Bundle

import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.dashboard.ConnectionFailState
import com.lanverex.lanverex.dashboard.GoogleConnectionFail
import com.lanverex.lanverex.dashboard.WeekDayItem
import com.lanverex.lanverex.dashboard.WeekDaysBuilder
import com.lanverex.lanverex.googlefit.FitStepsManager
import com.lanverex.lanverex.googlefit.GoogleConnectionViewModel
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.b2b.UserActivitiesRepository
import com.lanverex.lanverex.model.b2b.UserDataSourceRepository
import com.lanverex.lanverex.model.pin.ChallengeInfo
import com.lanverex.lanverex.model.requestModels.ActivitiesModel
import com.lanverex.lanverex.model.requestModels.UserActivitiesRequestModel
import com.lanverex.lanverex.model.requestModels.UserDataSourceCreateModel
import com.lanverex.lanverex.model.requestModels.UserIntervalStepChallenge
import com.lanverex.lanverex.model.responseModels.ChallengeDaysModel
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.model.responseModels.UserCreateChallengeResponseModel
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import org.threeten.bp.OffsetDateTime

class DashboardFragmentViewModel(
        private val googleFITRepository: FitStepsManager,
        private val userChallengesApiRepository: ChallengeRepository,
        private val userActivitiesRepository: UserActivitiesRepository,
        private val userDataSourceCreateRepository: UserDataSourceRepository
) : GoogleConnectionViewModel(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Each request type posts to its own LiveData, so an observer of one result never sees another
     * request's success or failure. MutableLiveData.value may only be set on the main thread, so
     * every repository callback that writes these must arrive there.
     */
    private val challengesLiveData = MutableLiveData<ResultHolder<List<UserChallengesResponseModel>>>()
    private val challengeStatusLiveData = MutableLiveData<ResultHolder<ChallengeStatusModel>>()
    private val challengeStartLiveData = MutableLiveData<ResultHolder<Int>>()
    private val progressCalculationLiveData = MutableLiveData<ResultHolder<Boolean>>()
    private val dataSourceLiveData = MutableLiveData<ResultHolder<Boolean>>()
    private val challengeCreateLiveData = MutableLiveData<ResultHolder<UserCreateChallengeResponseModel>>()
    private val activitiesLiveData = MutableLiveData<ResultHolder<Boolean>>()
    private val updatedChallengesLiveData = MutableLiveData<ResultHolder<List<UserChallengesResponseModel>>>()

    /**
     * Set only by connectWithResolution. It decides whether resolveConnectionFailure launches the
     * resolution intent or just posts connectionStatus.
     */
    private var isResolvingError: Boolean = false

    /**
     * challengeId and startDate are filled by setChallengeStatus. Until then, createChallengeInfo
     * sends 0 and the text "null".
     */
    private var challengeId: Int = 0
    private var startDate: OffsetDateTime? = null
    /**
     * Captured once when the ViewModel is built, so every ChallengeInfo from this instance carries
     * that same end time, not the time of the call.
     */
    private val endDate = OffsetDateTime.now()

    private var challengeName: String = ""
    private var challengeDescription: String = ""
    private var challengeImage: String = ""

    /**
     * Busy flags, one per request type, each cleared in both callbacks. A call made while its flag
     * is set is dropped silently, not queued, and its caller gets no result until the pending
     * request finishes.
     */
    private var isLoadingChallenges = false
    private var isStartingChallenge = false
    private var isCalculatingProgress = false
    private var isLoadingChallengeStatus = false
    private var isCreatingDataSource = false
    private var isCreatingChallenge = false
    private var isCreatingActivities = false

    /**
     * Called only through loadChallengeStatusIfIdle. The date strings go to the repository
     * unchanged.
     */
    private fun loadChallengeStatus(challengeId: Int, startDate: String, endDate: String) {
        isLoadingChallengeStatus = true
        userChallengesApiRepository.getChallengeStatus(
                challengeId,
                startDate,
                endDate,
                object : ChallengeRepository.ChallengeStatusCallback {
                    override fun onSuccess(challengeStatusModel: ChallengeStatusModel) {
                        isLoadingChallengeStatus = false
                        challengeStatusLiveData.value = ResultHolder.success(challengeStatusModel)
                    }

                    override fun onError(error: Throwable) {
                        isLoadingChallengeStatus = false
                        challengeStatusLiveData.value = ResultHolder.failure(error)
                    }
                })
    }

    /**
     * Called only through requestActivities. Success posts true, since the repository callback
     * carries no payload.
     */
    private fun createActivities(userActivitiesRequestModel: UserActivitiesRequestModel) {
        isCreatingActivities = true
        userActivitiesRepository.createUserActivities(userActivitiesRequestModel,
                object : UserActivitiesRepository.UserActivitiesCreatedCallback {
                    override fun onCreated() {
                        isCreatingActivities = false
                        activitiesLiveData.value = ResultHolder.success(true)
                    }

                    override fun onError(error: Throwable) {
                        isCreatingActivities = false
                        activitiesLiveData.value = ResultHolder.failure(error)
                    }
                })
    }

    /**
     * Called only through requestDataSource. It has the same flag-and-post pattern as
     * createActivities, writing to dataSourceLiveData.
     */
    private fun createDataSource(userDataSourceCreateModel: UserDataSourceCreateModel) {
        isCreatingDataSource = true
        userDataSourceCreateRepository.createUserDataSource(
                userDataSourceCreateModel,
                object : UserDataSourceRepository.UserDataSourceCreatedCallback {
                    override fun onCreated() {
                        isCreatingDataSource = false
                        dataSourceLiveData.value = ResultHolder.success(true)
                    }

                    override fun onError(error: Throwable) {
                        isCreatingDataSource = false
                        dataSourceLiveData.value = ResultHolder.failure(error)
                    }
                })
    }

    /**
     * Called only through requestChallengeCreate. The server's response model is posted as is, for
     * the observer of observeChallengeCreate.
     */
    private fun createChallenge(userIntervalStepChallenge: UserIntervalStepChallenge) {
        isCreatingChallenge = true
        userChallengesApiRepository.createIntervalChallenge(
                userIntervalStepChallenge,
                object : ChallengeRepository.ChallengeCreatedCallback {
                    override fun onSuccess(userCreateChallengeResponseModel: UserCreateChallengeResponseModel) {
                        isCreatingChallenge = false
                        challengeCreateLiveData.value = ResultHolder.success(userCreateChallengeResponseModel)
                    }

                    override fun onError(error: Throwable) {
                        isCreatingChallenge = false
                        challengeCreateLiveData.value = ResultHolder.failure(error)
                    }
                })
    }

    /**
     * Success posts the challenge number that was started, so an observer can tell which challenge
     * the result belongs to.
     */
    private fun startChallenge(challengeNumber: Int) {
        isStartingChallenge = true
        userChallengesApiRepository.startChallenge(challengeNumber,
                object : ChallengeRepository.ChallengeStartCallback {
                    override fun onSuccess() {
                        isStartingChallenge = false
                        challengeStartLiveData.value = ResultHolder.success(challengeNumber)
                    }

                    override fun onError(error: Throwable) {
                        isStartingChallenge = false
                        challengeStartLiveData.value = ResultHolder.failure(error)
                    }
                })
    }

    /**
     * Called only through calculateProgressIfIdle. Success posts true, because the callback has no
     * payload.
     */
    private fun calculateProgress(challengeNumber: Int) {
        isCalculatingProgress = true
        userChallengesApiRepository.calculateProgress(challengeNumber, object : ChallengeRepository.ChallengeProgressCallback {
            override fun onSuccess() {
                isCalculatingProgress = false
                progressCalculationLiveData.value = ResultHolder.success(true)
            }

            override fun onError(error: Throwable) {
                isCalculatingProgress = false
                progressCalculationLiveData.value = ResultHolder.failure(error)
            }
        })
    }

    /**
     * The two keys from the companion object are passed after the callback, in goal-then-team
     * order.
     */
    private fun loadChallenges() {
        isLoadingChallenges = true
        userChallengesApiRepository.getUserChallenges(object : ChallengeRepository.UserChallengesCallback {
            override fun onSuccess(userChallenges: List<UserChallengesResponseModel>) {
                isLoadingChallenges = false
                challengesLiveData.value = ResultHolder.success(userChallenges)
            }

            override fun onError(error: Throwable) {
                isLoadingChallenges = false
                challengesLiveData.value = ResultHolder.failure(error)
            }
        }, GOAL_KEY, TEAM_KEY)
    }

    /**
     * Only the first interval is counted, and a day counts only when targetAccomplished is exactly
     * true, so null counts as not done. Example: days with true, null, false, true give 2. A null
     * model, null intervals, an empty interval list or null days all give 0.
     */
    fun countCompletedDays(challengeProgress: ChallengeStatusModel?): Int {
        var count = 0
        val intervals = challengeProgress?.intervals ?: return 0
        if (intervals.isNotEmpty() && intervals[0].days != null) {
            count = intervals[0].days!!.filter { it.targetAccomplished == true }.size
        }
        return count
    }

    /**
     * Hands the date straight to DateUtils.weeksBetween, so what happens on a null date is decided
     * there.
     */
    fun weeksSince(startDate: OffsetDateTime?): Long {
        return DateUtils.weeksBetween(startDate)
    }

    /**
     * Returns the first challenge whose code equals ChallengeRepository.goalStepsMainTag, or null
     * when none matches.
     */
    fun findActiveChallenge(challenges: List<UserChallengesResponseModel>): UserChallengesResponseModel? {
        return challenges.find { it.challengeCode.equals(ChallengeRepository.goalStepsMainTag) }
    }

    fun buildDayItems(challenge: ChallengeStatusModel?, todayTargetAchieved: Boolean): List<WeekDayItem> {
        // Only the first interval's days are passed on. A null challenge or null or empty intervals
        // hand null to the builder.
        val days: List<ChallengeDaysModel>? = challenge?.intervals?.firstOrNull()?.days
        return WeekDaysBuilder.buildWeekDays(days, todayTargetAchieved)
    }

    // Removes the active challenge from a copy of the given list before filtering by status
    fun filterVisibleChallenges(
            challenges: List<UserChallengesResponseModel>?,
            activeChallenge: UserChallengesResponseModel?
    ): List<UserChallengesResponseModel>? {
        // A copy, so the caller's list, read-only or not, stays as it is. A null list gives null.
        val mutableChallenges = challenges?.toMutableList() ?: return null
        // List.remove drops only the first element that equals activeChallenge by equals. Any
        // challenge whose status is not one of the four API strings below is then dropped.
        if (mutableChallenges.isNotEmpty()) {
            activeChallenge?.let { mutableChallenges.remove(it) }
            val created = ChallengeStatus.toApiString(ChallengeStatus.CREATED)
            val started = ChallengeStatus.toApiString(ChallengeStatus.STARTED)
            val running = ChallengeStatus.toApiString(ChallengeStatus.RUNNING)
            val ended = ChallengeStatus.toApiString(ChallengeStatus.ENDED)
            return mutableChallenges.filter {
                it.status == created ||
                        it.status == started ||
                        it.status == running ||
                        it.status == ended
            }
        }
        // An empty list comes back empty, with no status filter applied.
        return mutableChallenges
    }

    /**
     * The same gate as the other IfIdle methods: a second start while one is pending is ignored,
     * even for a different challenge number.
     */
    fun startChallengeIfIdle(challengeNumber: Int) {
        if (!isStartingChallenge) {
            startChallenge(challengeNumber)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // 1001 is the request code that resolveConnectionFailure passes to
        // startResolutionForResult. Result codes other than OK and CANCELED are ignored.
        if (requestCode == 1001) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Checks both flags so a resolution that returns while a connection is already
                    // in progress or up does not start a second connect.
                    if (!googleFITRepository.isConnecting && !googleFITRepository.isConnected) {
                        googleFITRepository.connect(this, this)
                    }
                }
                // Cancelling posts the same success(true) that resolveConnectionFailure posts when
                // it skips resolution, so observers see both cases alike.
                Activity.RESULT_CANCELED ->
                    connectionStatus.value = ResultHolder.success(true)

            }
        }
    }

    fun loadChallengeStatusIfIdle(challengeId: Int, startDate: String, endDate: String) {
        if (!isLoadingChallengeStatus) {
            loadChallengeStatus(challengeId, startDate, endDate)
        }
    }

    /**
     * Results are not returned here. They reach observers through the FitStepsManager LiveData
     * exposed by the observe methods below.
     */
    fun fetchSteps(startDate: Long, endDate: Long) {
        googleFITRepository.loadHistory(startDate, endDate, false)
    }

    /**
     * Dropped while an earlier activities request is pending. The model is not kept for a retry.
     */
    fun requestActivities(userActivitiesRequestModel: UserActivitiesRequestModel) {
        if (!isCreatingActivities) {
            createActivities(userActivitiesRequestModel)
        }
    }

    fun requestDataSource(userDataSourceCreateModel: UserDataSourceCreateModel) {
        if (!isCreatingDataSource) {
            createDataSource(userDataSourceCreateModel)
        }
    }

    fun requestChallengeCreate(userIntervalStepChallenge: UserIntervalStepChallenge) {
        if (!isCreatingChallenge) {
            createChallenge(userIntervalStepChallenge)
        }
    }

    /**
     * Kotlin's toString on a null value gives the text "null", so a missing name, description or
     * image is stored as that text, not as an empty string.
     */
    fun setChallengeInfo(model: UserChallengesResponseModel) {
        this.challengeName = model.name.toString()
        this.challengeDescription = model.description.toString()
        this.challengeImage = model.image.toString()
    }

    /**
     * Takes effect only after connectWithResolution(true). If the intent cannot be sent, the
     * exception is only logged and no status is posted, so observers keep the previous value.
     */
    fun resolveConnectionFailure(connectionResult: ConnectionResult, activity: Activity) {
        if (isResolvingError) {
            try {
                connectionResult.startResolutionForResult(activity, 1001)
            } catch (e: IntentSender.SendIntentException) {
                Logger.debug("ConnectionFailure", e.toString())
            }

        } else {
            connectionStatus.value = ResultHolder.success(true)
        }
    }

    /**
     * Stores the flag before connecting, because the failure callback may lead to
     * resolveConnectionFailure, which reads it.
     */
    fun connectWithResolution(isResolvingError: Boolean) {
        this.isResolvingError = isResolvingError
        googleFITRepository.connect(this, this)
    }

    /**
     * Integer division truncates toward zero, so 7 of 9 gives 77, not 78. A zero whole gives 0.
     */
    fun percentOf(part: Int, whole: Int): Int {
        // part * 100 is Int arithmetic, so a part above about 21,474,836 overflows before the
        // division.
        return if (whole == 0) 0 else (part * 100) / whole
    }

    /**
     * Works in place and returns the same list. Lists of one or two items come back untouched,
     * with no date rewrite. For longer lists, only the inner items get
     * DateUtils.toStartOfDayString. Example: for a, b, c, d, only b and c are rewritten, and the
     * order stays a, b, c, d.
     */
    fun reorderActivities(activityList: MutableList<ActivitiesModel>): MutableList<ActivitiesModel> {
        if (activityList.isNotEmpty()) {
            if (activityList.size < 3) {
                return activityList
            }
            var firstItem = activityList[0]
            var lastItem = activityList[activityList.size - 1]
            // The last item is removed before the first so that index size-1 still points at the
            // original last element.
            activityList.removeAt(activityList.size - 1)
            activityList.removeAt(0)
            activityList.forEach { it.date = DateUtils.toStartOfDayString(it.date) }
            activityList.add(0, firstItem)
            // Inserting at index size appends, so the last item goes back to the end.
            activityList.add(activityList.size, lastItem)
        }
        return activityList
    }

    fun calculateProgressIfIdle(challengeNumber: Int) {
        if (!isCalculatingProgress) {
            calculateProgress(challengeNumber)
        }
    }

    /**
     * Pairs with setChallengeInfo. createChallengeInfo needs both to have run for a complete
     * result.
     */
    fun setChallengeStatus(model: ChallengeStatusModel) {
        this.challengeId = model.id
        this.startDate = model.startDate
    }

    /**
     * Reads whatever the two setters last stored. todaySteps is the only value taken from the call
     * itself.
     */
    fun createChallengeInfo(todaySteps: Int): ChallengeInfo {
        return ChallengeInfo(
                this.challengeId,
                this.challengeName,
                this.challengeDescription,
                this.challengeImage,
                this.startDate.toString(),
                this.endDate.toString(),
                todaySteps
        )

    }

    /**
     * Has no busy flag, unlike the other requests, so overlapping calls each post their own result
     * to updatedChallengesLiveData.
     */
    fun loadChallengesWithDetails(challengeResponseList: List<UserChallengesResponseModel>) {
        userChallengesApiRepository.loadChallengesWithDetails(challengeResponseList, object : ChallengeRepository.ChallengesListCallback{
            override fun onError(error: Throwable) {
                updatedChallengesLiveData.value = ResultHolder.failure(error)
            }

            override fun onSuccess(userChallenges: List<UserChallengesResponseModel>) {
                updatedChallengesLiveData.value = ResultHolder.success(userChallenges)
            }
        })
    }

    fun loadTodaySteps() {
        googleFITRepository.loadTodaySteps()
    }

    /**
     * Returns the manager's own LiveData, not a copy held here. loadTodaySteps and refreshFit act
     * on the manager that feeds these.
     */
    fun observeTodaySteps(): LiveData<Int> {
        return googleFITRepository.todaySteps
    }

    fun observeStepGoal(): LiveData<Int> {
        return googleFITRepository.stepGoal
    }

    fun observeActivityList(): LiveData<List<ActivitiesModel>> {
        return googleFITRepository.activitiesLiveData
    }

    fun refreshFit() {
        googleFITRepository.loadStepsForDays()
    }

    fun disconnectFit() {
        googleFITRepository.disconnect()
    }

    fun observeChallenges(): LiveData<ResultHolder<List<UserChallengesResponseModel>>> {
        return challengesLiveData
    }

    fun loadChallengesIfIdle() {
        if (!isLoadingChallenges) {
            loadChallenges()
        }
    }

    fun observeChallengeStatus(): LiveData<ResultHolder<ChallengeStatusModel>> {
        return challengeStatusLiveData
    }

    fun observeChallengeStart(): LiveData<ResultHolder<Int>> {
        return challengeStartLiveData
    }

    fun observeProgressCalculation(): LiveData<ResultHolder<Boolean>> {
        return progressCalculationLiveData
    }

    /**
     * Connected is reported with a failure model saying not failed and no result, so observers can
     * read one shape for every state.
     */
    override fun onConnected(bundle: Bundle?) {
        fitStatus.value = ResultHolder.success(
                ConnectionFailState(
                        connected = true,
                        googleConnectionFailModel = GoogleConnectionFail(
                                connectionFailed = false,
                                connectionResult = null
                        ),
                        pending = false
                )
        )
    }

    /**
     * Carries the ConnectionResult so the observer can pass it to resolveConnectionFailure. It is
     * wrapped in success because the ResultHolder here describes delivery, not connection health.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        fitStatus.value = ResultHolder.success(
                ConnectionFailState(
                        connected = false,
                        googleConnectionFailModel = GoogleConnectionFail(
                                connectionFailed = true,
                                connectionResult = connectionResult
                        ),
                        pending = false
                )
        )
    }

    /**
     * Suspension is marked as pending, neither connected nor failed. The int cause is not
     * forwarded.
     */
    override fun onConnectionSuspended(status: Int) {
        fitStatus.value = ResultHolder.success(
                ConnectionFailState(
                        connected = false,
                        googleConnectionFailModel = GoogleConnectionFail(
                                connectionFailed = false,
                                connectionResult = null
                        ),
                        pending = true
                )
        )
    }

    fun observeDataSource(): LiveData<ResultHolder<Boolean>> {
        return dataSourceLiveData
    }

    fun observeChallengeCreate(): LiveData<ResultHolder<UserCreateChallengeResponseModel>> {
        return challengeCreateLiveData
    }

    fun observeActivitiesResult(): LiveData<ResultHolder<Boolean>> {
        return activitiesLiveData
    }

    fun observeUpdatedChallenges(): LiveData<ResultHolder<List<UserChallengesResponseModel>>> {
        return updatedChallengesLiveData
    }

    /**
     * The constants are private and exposed only through the getters. GOAL_KEY and TEAM_KEY are
     * the two keys that loadChallenges passes to getUserChallenges.
     */
    companion object {
        private val DATE_FORMAT = "yyyyMMdd"
        private val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        private val GOAL_KEY = "GoalSteps"
        private val TEAM_KEY = "TeamSteps"

        fun getDateFormat(): String = DATE_FORMAT

        fun getDateTimeFormat(): String = DATE_TIME_FORMAT

        fun getGoalKey(): String = GOAL_KEY

        fun getTeamKey(): String = TEAM_KEY
    }

}
