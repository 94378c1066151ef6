/*
 * Drives an active challenge's detail screen: it sends the challenge's remote actions and turns
 * its day and contribution data into rows for display. Each action has a public entry that returns
 * at once while that action's loading flag is set. Otherwise a private sender sets the flag, calls
 * ChallengeRepository with an anonymous callback, clears the flag in both branches and posts a
 * ResultHolder success or failure to that action's own MutableLiveData. summarizeDays caches the
 * day counts in fields that the plain getters read, and currentDay is only a stored index that
 * callers move with setCurrentDay.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.ChallengeStartSharingModel
import com.lanverex.lanverex.model.responseModels.DaysItemModel
import com.lanverex.lanverex.model.responseModels.TeamMembersItemModel
import com.lanverex.lanverex.model.responseModels.UserCreateChallengeResponseModel
import com.lanverex.lanverex.ui.teaminvitationdetail.InvitationSection
import com.lanverex.lanverex.ui.teaminvitationdetail.ItemType
import com.lanverex.lanverex.utils.percentOf
import com.lanverex.lanverex.viewModel.OpenChallengeDetailViewModel
import com.lanverex.actifymove.R

/**
 * Hands the same repository to OpenChallengeDetailViewModel and keeps its own private reference,
 * which every request below goes through.
 */
class ActiveChallengeDetailViewModel(private val userChallengesApiRepository: ChallengeRepository) :
        OpenChallengeDetailViewModel(userChallengesApiRepository) {

    /**
     * Each flag is true only between a request being sent and its callback arriving. A flag clears
     * only inside onSuccess or onError, so its action stays blocked until one of them runs.
     */
    private var challengeDetailLoading = false
    private var progressLoading = false
    private var stopLoading = false
    private var abortLoading = false
    private var recreateLoading = false
    private var reminderLoading = false
    private var memberUpdateLoading = false
    private var sharingLoading = false
    /**
     * Nothing shown here assigns this property, and reading a lateinit property before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var challengeDetailModel: ActiveChallengeDetailModel
    /**
     * These three counts are written only by summarizeDays and stay 0 until it first runs.
     * currentDay starts at 1 and changes only through setCurrentDay.
     */
    private var dayCount = 0
    private var targetCount = 0
    private var accomplishedDayCount = 0
    private var currentDay = 1

    /**
     * Each action posts to its own LiveData, so an observer of one result never sees another's.
     * The getters near the end expose them only as read-only LiveData.
     */
    private val challengeDetailLiveData = MutableLiveData<ResultHolder<ActiveChallengeDetailModel>>()
    private val stopLiveData = MutableLiveData<ResultHolder<Int>>()
    private val abortLiveData = MutableLiveData<ResultHolder<Int>>()
    private val recreateLiveData = MutableLiveData<ResultHolder<UserCreateChallengeResponseModel>>()
    private val reminderLiveData = MutableLiveData<ResultHolder<InvitationSection>>()
    private val memberUpdateLiveData = MutableLiveData<ResultHolder<Int>>()
    private val progressLiveData = MutableLiveData<ResultHolder<Boolean>>()
    private val sharingLiveData = MutableLiveData<ResultHolder<ChallengeStartSharingModel>>()
    /**
     * Builds a new placeholder from string resources on every call, filling only the second and
     * fifth constructor arguments. findTeamMember returns it when no member matches.
     */
    private fun unknownTeamMember(context: Context): TeamMembersItemModel = TeamMembersItemModel(
            null,
            context.getString(R.string.unknown_user_short_name),
            null,
            null,
            context.getString(R.string.unknown_user),
            null,
            null
    )

    /**
     * Posts the whole detail model on success. Assigning value uses setValue, which LiveData
     * permits only on the main thread.
     */
    private fun fetchChallengeDetail(challengeId: Int) {
        challengeDetailLoading = true

        userChallengesApiRepository.getChallenge(challengeId,
                object : ChallengeRepository.ActiveChallengeCallback {
            override fun onSuccess(challengeDetailModel: ActiveChallengeDetailModel) {
                challengeDetailLoading = false
                challengeDetailLiveData.value =
                        ResultHolder.success(challengeDetailModel)
            }

            override fun onError(error: Throwable) {
                challengeDetailLoading = false
                challengeDetailLiveData.value =
                        ResultHolder.failure(error)
            }

        })
    }

    /**
     * The stop callback carries no payload, so success reports the challengeId this call was
     * given.
     */
    private fun sendStopChallenge(challengeId: Int) {
        stopLoading = true

        userChallengesApiRepository.stopChallenge(challengeId, object : ChallengeRepository.ChallengeStopCallback {
            override fun onSuccess() {
                stopLoading = false
                stopLiveData.value =
                        ResultHolder.success(challengeId)
            }

            override fun onError(error: Throwable) {
                stopLoading = false
                stopLiveData.value =
                        ResultHolder.failure(error)
            }

        })

    }

    /**
     * Unlike stop and abort, success here carries the repository's response model rather than the
     * id.
     */
    private fun sendRecreateChallenge(challengeId: Int) {
        recreateLoading = true

        userChallengesApiRepository.recreateChallenge(challengeId, object : ChallengeRepository.ChallengeRecreateCallback {
            override fun onSuccess(challengeRecreateModel: UserCreateChallengeResponseModel) {
                recreateLoading = false
                recreateLiveData.value =
                        ResultHolder.success(challengeRecreateModel)
            }

            override fun onError(error: Throwable) {
                recreateLoading = false
                recreateLiveData.value =
                        ResultHolder.failure(error)
            }


        })

    }

    /**
     * Works like sendStopChallenge but reports to abortLiveData, so observers can tell an abort
     * from a stop.
     */
    private fun sendAbortChallenge(challengeId: Int) {
        abortLoading = true

        userChallengesApiRepository.abortChallenge(challengeId, object : ChallengeRepository.ChallengeAbortCallback {
            override fun onSuccess() {
                abortLoading = false
                abortLiveData.value =
                        ResultHolder.success(challengeId)
            }

            override fun onError(error: Throwable) {
                abortLoading = false
                abortLiveData.value =
                        ResultHolder.failure(error)
            }

        })

    }

    /**
     * The invitation id goes to the repository's memberId parameter.
     */
    private fun remindInvitation(challengeId: Int, invitationId: Int) {
        reminderLoading = true

        userChallengesApiRepository.sendInvitationReminder(
                challengeId = challengeId,
                memberId = invitationId,
                onChallengeReminderCallback = object : ChallengeRepository.ChallengeReminderCallback {
                    override fun onSuccess() {
                        reminderLoading = false
                        // An invitation reminder emits ItemType(1) and a member reminder
                        // ItemType(2). Observers of reminderLiveData tell the two apart by this
                        // value.
                        val section = InvitationSection(challengeId, ItemType(1))
                        reminderLiveData.value =
                                ResultHolder.success(section)
                    }

                    override fun onError(error: Throwable) {
                        reminderLoading = false
                        reminderLiveData.value =
                                ResultHolder.failure(error)
                    }

                })
    }

    /**
     * Shares reminderLoading and reminderLiveData with remindInvitation. Only the ItemType inside
     * the section differs.
     */
    private fun remindMember(challengeId: Int, teamMemberId: Int) {
        reminderLoading = true

        userChallengesApiRepository.remindMember(
                challengeId = challengeId,
                memberId = teamMemberId,
                onChallengeReminderCallback = object : ChallengeRepository.ChallengeReminderCallback {
                    override fun onSuccess() {
                        reminderLoading = false
                        val section = InvitationSection(challengeId, ItemType(2))
                        reminderLiveData.value =
                                ResultHolder.success(section)
                    }

                    override fun onError(error: Throwable) {
                        reminderLoading = false
                        reminderLiveData.value =
                                ResultHolder.failure(error)
                    }

                })

    }

    /**
     * Shares memberUpdateLoading and memberUpdateLiveData with removeTeamMember. The repository
     * names the challenge parameter myChallengeId here.
     */
    private fun deleteInvitation(challengeId: Int, invitationId: Int) {
        memberUpdateLoading = true

        userChallengesApiRepository.deleteInvitation(
                myChallengeId = challengeId,
                memberId = invitationId,
                listener = object : ChallengeRepository.ChallengeMemberCallback {
                    override fun onSuccess() {
                        memberUpdateLoading = false
                        // Success reports the challengeId, not the invitation or member id, for
                        // both deleting an invitation and removing a member.
                        memberUpdateLiveData.value =
                                ResultHolder.success(challengeId)
                    }

                    override fun onError(error: Throwable) {
                        memberUpdateLoading = false
                        memberUpdateLiveData.value =
                                ResultHolder.failure(error)
                    }

                })
    }

    private fun removeTeamMember(challengeId: Int, teamMemberId: Int) {
        memberUpdateLoading = true

        userChallengesApiRepository.removeMember(
                challengeId = challengeId,
                memberId = teamMemberId,
                listener = object : ChallengeRepository.ChallengeMemberCallback {
                    override fun onSuccess() {
                        memberUpdateLoading = false
                        memberUpdateLiveData.value =
                                ResultHolder.success(challengeId)
                    }

                    override fun onError(error: Throwable) {
                        memberUpdateLoading = false
                        memberUpdateLiveData.value =
                                ResultHolder.failure(error)
                    }

                })
    }

    /**
     * The callback carries no payload, so a success is always true and a failure carries the
     * error.
     */
    private fun sendCalculateProgress(challengeId: Int) {
        progressLoading = true

        userChallengesApiRepository.calculateProgress(challengeId, object : ChallengeRepository.ChallengeProgressCallback {
            override fun onSuccess() {
                progressLoading = false
                progressLiveData.value =
                        ResultHolder.success(true)
            }

            override fun onError(error: Throwable) {
                progressLoading = false
                progressLiveData.value =
                        ResultHolder.failure(error)
            }
        })

    }

    /**
     * Success posts the sharing model returned by the repository.
     */
    private fun sendStartSharing(challengeId: Int) {
        sharingLoading = true

        userChallengesApiRepository.startSharing(challengeId,
                object : ChallengeRepository.ChallengeSharingCallback {
                    override fun onSuccess(challengeStartSharingModel: ChallengeStartSharingModel) {
                        sharingLoading = false
                        sharingLiveData.value =
                                ResultHolder.success(challengeStartSharingModel)
                    }

                    override fun onError(error: Throwable) {
                        sharingLoading = false
                        sharingLiveData.value =
                                ResultHolder.failure(error)
                    }
                })
    }

    // Returns the days to show, the number of daily targets and the number of targets not yet accomplished.
    fun summarizeDays(challenge: ActiveChallengeDetailModel?): Triple<List<DaysItemModel>, Int, Int> {
        // Trace: 5 dailyTargets and 3 days, 2 of them accomplished, give dayCount 3,
        // accomplishedDayCount 2, targetCount 5 and a third value of 3. A null challenge gives an
        // empty list and zeros.
        val daysStatuses = ArrayList<DaysItemModel>()
        dayCount = countDays(challenge)
        accomplishedDayCount = countAccomplishedDays(challenge)
        targetCount = challenge?.dailyTargets?.size ?: 0
        // Subtracts only accomplished days, so recorded days that missed their target are counted
        // here together with the days still to come.
        val futureDays = targetCount - accomplishedDayCount

        // Iterates over dailyTargets, not days, so any days past the last target are dropped.
        // index < dayCount keeps days.get in range.
        challenge?.dailyTargets?.forEachIndexed { index, target ->
            if (index < dayCount) {
                val storedStatus = challenge.days?.get(index)
                // A null day entry adds no row, so the list can be shorter than targetCount.
                if (storedStatus != null) {
                    daysStatuses.add(storedStatus)
                }
            } else if (challenge.isAccomplished == null) {
                // Placeholder rows for days without a record are added only while isAccomplished
                // is null. Otherwise the list ends at the recorded days.
                daysStatuses.add(DaysItemModel(null, false, null, null, target))
            }
        }

        return Triple(daysStatuses, targetCount, futureDays)
    }

    /**
     * Counts null entries too. countAccomplishedDays skips them, because a null entry never has
     * targetAccomplished == true.
     */
    private fun countDays(challenge: ActiveChallengeDetailModel?): Int =
            challenge?.days?.size ?: 0

    private fun countAccomplishedDays(challenge: ActiveChallengeDetailModel?): Int =
            challenge?.days?.count { it?.targetAccomplished == true } ?: 0

    /**
     * No range check is made. The value only feeds getCurrentDay, getNextDay and getPreviousDay.
     */
    fun setCurrentDay(currentDay: Int) {
        this.currentDay = currentDay
    }

    /**
     * Never actually returns null despite the nullable type, because a missing list or no match
     * falls back to the placeholder. With duplicate ids the first match wins.
     */
    fun findTeamMember(context: Context, teamMemberId: Int, challenge: ActiveChallengeDetailModel): TeamMembersItemModel? {
        return challenge.teamMembers?.filter { it?.teamMemberId == teamMemberId }?.firstOrNull()
                ?: unknownTeamMember(context)
    }

    /**
     * Gives one row per contribution, in list order. A day whose contributions list is null gives
     * an empty list.
     */
    fun getTeamMembersProgress(context: Context, day: DaysItemModel, challenge: ActiveChallengeDetailModel): List<TeamMemberProgress> {
        val teamMembersProgress = ArrayList<TeamMemberProgress>()
        val contributions = day.contributions ?: return teamMembersProgress
        for (contribution in contributions) {
            val teamMemberId = contribution?.teamMemberId
            val teamMember = if (contribution != null && teamMemberId != null) {
                findTeamMember(context, teamMemberId, challenge)
            } else null

            // A null contribution, or one without a teamMemberId, still adds a row, with null
            // name, initials and image. A null step count stays null.
            teamMembersProgress.add(TeamMemberProgress(
                    teamMemberId = contribution?.teamMemberId,
                    fullName = teamMember?.name,
                    shortName = teamMember?.initials,
                    stepsCount = contribution?.steps?.toString(),
                    progress = if (contribution != null) {
                        // percentOf is applied only when steps is non-null, with the day's target
                        // as its argument.
                        contribution.steps?.percentOf(day.target)
                    } else null,
                    profileImageUrl = teamMember?.profileImageUrl
            ))
        }
        return teamMembersProgress
    }

    /**
     * Uses the same percentOf on the day's own steps and target as the member rows use on each
     * contribution.
     */
    fun getDayPercentage(days: List<DaysItemModel?>?, dayIndex: Int): Int? {
        // dayIndex is a zero-based index. List.get throws when it is out of range. Null is
        // returned when the list, the entry or its steps are null.
        days?.get(dayIndex)?.let { day ->
            day.steps?.let { steps ->
                return steps.percentOf(day.target)
            }
        }
        return null
    }

    /**
     * isInvitation picks the repository call, and with it ItemType(1) or ItemType(2) in the posted
     * section.
     */
    fun sendReminder(challengeId: Int, id: Int, isInvitation: Boolean) {
        // Both reminders share one loading flag, so only one reminder can be in flight at a
        // time.
        if (reminderLoading) return
        if (isInvitation) {
            remindInvitation(challengeId, id)
        } else {
            remindMember(challengeId, id)
        }
    }

    /**
     * isInvitation picks deleteInvitation or removeTeamMember. Both post the challengeId on
     * success.
     */
    fun removeFromTeam(challengeId: Int, id: Int, isInvitation: Boolean) {
        // Deleting an invitation and removing a member share one flag. A second call is ignored
        // until the first one finishes.
        if (memberUpdateLoading) return
        if (isInvitation) {
            deleteInvitation(challengeId, id)
        } else {
            removeTeamMember(challengeId, id)
        }
    }

    /**
     * These return the values from the most recent summarizeDays call, or 0 before it has run.
     */
    fun getDayCount(): Int = dayCount

    fun getTargetCount(): Int = targetCount

    fun getAccomplishedDayCount(): Int = accomplishedDayCount

    fun getCurrentDay(): Int = currentDay

    fun getChallengeDetailLiveData(): LiveData<ResultHolder<ActiveChallengeDetailModel>> = challengeDetailLiveData
    /**
     * Neither this nor getPreviousDay clamps or returns null: with currentDay 1 the previous day
     * is 0, and the next day can pass getDayCount.
     */
    fun getNextDay(): Int? = currentDay + 1

    fun getPreviousDay(): Int? = currentDay - 1

    fun getStopLiveData(): LiveData<ResultHolder<Int>> = stopLiveData
    fun getAbortLiveData(): LiveData<ResultHolder<Int>> = abortLiveData
    fun getRecreateLiveData(): LiveData<ResultHolder<UserCreateChallengeResponseModel>> =
            recreateLiveData


    fun getReminderLiveData(): LiveData<ResultHolder<InvitationSection>> = reminderLiveData
    fun getMemberUpdateLiveData(): LiveData<ResultHolder<Int>> = memberUpdateLiveData
    fun getProgressLiveData(): LiveData<ResultHolder<Boolean>> = progressLiveData
    fun getSharingLiveData(): LiveData<ResultHolder<ChallengeStartSharingModel>> = sharingLiveData

    /**
     * A call made while a load is in flight is dropped, not queued, and its challengeId is
     * discarded.
     */
    fun loadChallengeDetail(challengeId: Int) {
        if (challengeDetailLoading) return
        fetchChallengeDetail(challengeId)
    }

    /**
     * The same early-return guard applies to each entry below, each with its own flag, so
     * different actions can be in flight together.
     */
    fun stopChallenge(challengeId: Int) {
        if (stopLoading) return
        sendStopChallenge(challengeId)
    }

    fun recreateChallenge(challengeId: Int) {
        if (recreateLoading) return
        sendRecreateChallenge(challengeId)
    }

    fun abortChallenge(challengeId: Int) {
        if (abortLoading) return
        sendAbortChallenge(challengeId)
    }

    /**
     * A call made while progress is being recalculated is ignored. Observers then see only the
     * result of the request already in flight.
     */
    fun calculateProgress(challengeId: Int) {
        if (progressLoading) return
        sendCalculateProgress(challengeId)
    }

    /**
     * A repeated tap while sharing is pending sends nothing. The pending request's model arrives
     * on sharingLiveData.
     */
    fun startSharing(challengeId: Int) {
        if (sharingLoading) return
        sendStartSharing(challengeId)
    }

}
