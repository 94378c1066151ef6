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

class ActiveChallengeDetailViewModel(private val userChallengesApiRepository: ChallengeRepository) :
        OpenChallengeDetailViewModel(userChallengesApiRepository) {

    private var challengeDetailLoading = false
    private var accomplishLoading = false
    private var leaveLoading = false
    private var removeMemberLoading = false
    private var recreateLoading = false
    private var inviteLoading = false
    private var memberUpdateLoading = false
    private var sharingLoading = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var challengeDetailModel: ActiveChallengeDetailModel
    private var dayCount = 0
    private var targetCount = 0
    private var accomplishedDayCount = 0
    /**
     * Starts at 1, while day lists are indexed from 0.
     */
    private var currentDay = 1

    private val challengeDetailLiveData = MutableLiveData<ResultHolder<ActiveChallengeDetailModel>>()
    private val leaveLiveData = MutableLiveData<ResultHolder<Int>>()
    private val removeMemberLiveData = MutableLiveData<ResultHolder<Int>>()
    private val recreateLiveData = MutableLiveData<ResultHolder<UserCreateChallengeResponseModel>>()
    private val inviteLiveData = MutableLiveData<ResultHolder<InvitationSection>>()
    private val memberUpdateLiveData = MutableLiveData<ResultHolder<Int>>()
    private val accomplishLiveData = MutableLiveData<ResultHolder<Boolean>>()
    private val sharingLiveData = MutableLiveData<ResultHolder<ChallengeStartSharingModel>>()
    /**
     * A new placeholder is built on every call. Only the short name and the full name are filled
     * in; every other field is null.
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

    private fun fetchChallengeDetail(challengeId: Int) {
        challengeDetailLoading = true

        userChallengesApiRepository.getChallengeStatus(challengeId,
                object : ChallengeRepository.ActiveChallengeCallback {
            override fun onSuccess(challengeDetailModel: ActiveChallengeDetailModel) {
                // The flag is cleared on both success and error, so a failed request does not
                // block later retries.
                challengeDetailLoading = false
                // LiveData's value setter must run on the main thread, so these repository
                // callbacks are expected to arrive there.
                challengeDetailLiveData.value =
                        ResultHolder.success(challengeDetailModel)
            }

            override fun onError(error: Throwable) {
                challengeDetailLoading = false
                challengeDetailLiveData.value =
                        ResultHolder.error(error)
            }

        })
    }

    private fun sendLeaveChallenge(challengeId: Int) {
        leaveLoading = true

        userChallengesApiRepository.resumeChallenge(challengeId, object : ChallengeRepository.ChallengeResumeCallback {
            override fun onSuccess() {
                leaveLoading = false
                leaveLiveData.value =
                        ResultHolder.success(challengeId)
            }

            override fun onError(error: Throwable) {
                leaveLoading = false
                leaveLiveData.value =
                        ResultHolder.error(error)
            }

        })

    }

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
                        ResultHolder.error(error)
            }


        })

    }

    private fun sendRemoveMember(teamMemberId: Int) {
        removeMemberLoading = true

        userChallengesApiRepository.abortChallenge(teamMemberId, object : ChallengeRepository.ChallengeAbortCallback {
            override fun onSuccess() {
                removeMemberLoading = false
                removeMemberLiveData.value =
                        ResultHolder.success(teamMemberId)
            }

            override fun onError(error: Throwable) {
                removeMemberLoading = false
                removeMemberLiveData.value =
                        ResultHolder.error(error)
            }

        })

    }

    private fun acceptTeamInvitation(challengeId: Int, notificationId: Int) {
        inviteLoading = true

        userChallengesApiRepository.loadReminder(
                challengeId = challengeId,
                memberId = notificationId,
                onChallengeReminderCallback = object : ChallengeRepository.ChallengeReminderCallback {
                    override fun onSuccess() {
                        inviteLoading = false
                        // Accept emits ItemType(1) and decline emits ItemType(2). Observers of
                        // inviteLiveData tell the two replies apart by this value.
                        val section = InvitationSection(challengeId, ItemType(1))
                        inviteLiveData.value =
                                ResultHolder.success(section)
                    }

                    override fun onError(error: Throwable) {
                        inviteLoading = false
                        inviteLiveData.value =
                                ResultHolder.error(error)
                    }

                })
    }

    private fun declineTeamInvitation(challengeId: Int, notificationId: Int) {
        inviteLoading = true

        userChallengesApiRepository.scheduleReminder(
                challengeId = challengeId,
                memberId = notificationId,
                onChallengeReminderCallback = object : ChallengeRepository.ChallengeReminderCallback {
                    override fun onSuccess() {
                        inviteLoading = false
                        val section = InvitationSection(challengeId, ItemType(2))
                        inviteLiveData.value =
                                ResultHolder.success(section)
                    }

                    override fun onError(error: Throwable) {
                        inviteLoading = false
                        inviteLiveData.value =
                                ResultHolder.error(error)
                    }

                })

    }

    private fun addTeamMember(challengeId: Int, teamMemberId: Int) {
        memberUpdateLoading = true

        userChallengesApiRepository.loadNotifications(
                myChallengeId = challengeId,
                memberId = teamMemberId,
                listener = object : ChallengeRepository.ChallengeNotifyCallback {
                    override fun onSuccess() {
                        memberUpdateLoading = false
                        // Success reports the challengeId, not the member id, for both adding and
                        // removing a member.
                        memberUpdateLiveData.value =
                                ResultHolder.success(challengeId)
                    }

                    override fun onError(error: Throwable) {
                        memberUpdateLoading = false
                        memberUpdateLiveData.value =
                                ResultHolder.error(error)
                    }

                })
    }

    private fun removeTeamMember(challengeId: Int, teamMemberId: Int) {
        memberUpdateLoading = true

        userChallengesApiRepository.cancelNotifications(
                challengeId = challengeId,
                memberId = teamMemberId,
                listener = object : ChallengeRepository.ChallengeNotifyCallback {
                    override fun onSuccess() {
                        memberUpdateLoading = false
                        memberUpdateLiveData.value =
                                ResultHolder.success(challengeId)
                    }

                    override fun onError(error: Throwable) {
                        memberUpdateLoading = false
                        memberUpdateLiveData.value =
                                ResultHolder.error(error)
                    }

                })
    }

    private fun sendAccomplishDay(id: Int) {
        accomplishLoading = true

        userChallengesApiRepository.leaveChallenge(id, object : ChallengeRepository.ChallengeLeaveCallback {
            override fun onSuccess() {
                accomplishLoading = false
                accomplishLiveData.value =
                        ResultHolder.success(true)
            }

            override fun onError(error: Throwable) {
                accomplishLoading = false
                accomplishLiveData.value =
                        ResultHolder.error(error)
            }
        })

    }

    private fun sendStartSharing(teamMemberId: Int) {
        sharingLoading = true

        userChallengesApiRepository.getSharingStatus(teamMemberId,
                object : ChallengeRepository.ChallengeSharingCallback {
                    override fun onSuccess(challengeStartSharingModel: ChallengeStartSharingModel) {
                        sharingLoading = false
                        sharingLiveData.value =
                                ResultHolder.success(challengeStartSharingModel)
                    }

                    override fun onError(error: Throwable) {
                        sharingLoading = false
                        sharingLiveData.value =
                                ResultHolder.error(error)
                    }
                })
    }

    // Returns the days to show, the number of daily targets and the number of targets not yet accomplished.
    fun summarizeDays(challenge: ActiveChallengeDetailModel?): Triple<List<DaysItemModel>, Int, Int> {
        val daysStatuses = ArrayList<DaysItemModel>()
        // Besides building the list, this call sets dayCount, accomplishedDayCount and
        // targetCount. The matching getters return 0 until summarizeDays has run, and after that
        // they reflect the last challenge passed in.
        dayCount = countDays(challenge)
        accomplishedDayCount = countAccomplishedDays(challenge)
        targetCount = challenge?.dailyTargets?.size ?: 0
        // For example, 7 daily targets and 3 stored days, 2 of them accomplished, give dayCount 3
        // and a future count of 5. An open challenge then lists 3 stored days plus 4 placeholders.
        val futureDays = targetCount - accomplishedDayCount

        challenge?.dailyTargets?.forEachIndexed { index, target ->
            if (index < dayCount) {
                val storedStatus = challenge.days?.get(index)
                if (storedStatus != null) {
                    daysStatuses.add(storedStatus)
                }
            } else if (challenge.isAccomplished == null) {
                daysStatuses.add(DaysItemModel(null, false, null, null, target))
            }
        }

        return Triple(daysStatuses, targetCount, futureDays)
    }

    private fun countDays(challenge: ActiveChallengeDetailModel?): Int =
            challenge?.days?.size ?: 0

    private fun countAccomplishedDays(challenge: ActiveChallengeDetailModel?): Int =
            challenge?.days?.count { it?.targetAccomplished == true } ?: 0

    fun setCurrentDay(currentDay: Int) {
        this.currentDay = currentDay
    }

    fun findTeamMember(context: Context, teamMemberId: Int, challenge: ActiveChallengeDetailModel): TeamMembersItemModel? {
        // The unknown-user placeholder stands in when teamMembers is null or has no matching id.
        // This method therefore never returns null, despite its return type.
        return challenge.teamMembers?.filter { it?.teamMemberId == teamMemberId }?.firstOrNull()
                ?: unknownTeamMember(context)
    }

    fun getTeamMembersProgress(context: Context, days: DaysItemModel, challenge: ActiveChallengeDetailModel): List<TeamMemberProgress> {
        val teampMembersProgress = ArrayList<TeamMemberProgress>()
        // A day without a contributions list yields an empty list rather than null.
        val contributions = days.contributions ?: return teampMembersProgress
        for (contribution in contributions) {
            val teamMemberId = contribution?.teamMemberId
            val teamMember = if (contribution != null && teamMemberId != null) {
                findTeamMember(context, teamMemberId, challenge)
            } else null

            // A null contribution, or one without a teamMemberId, still adds a row, with null
            // name, initials and image. A null step count stays null.
            teampMembersProgress.add(TeamMemberProgress(
                    teamMemberId = contribution?.teamMemberId,
                    fullName = teamMember?.name,
                    shortName = teamMember?.initials,
                    stepsCount = contribution?.steps?.toString(),
                    progress = if (contribution != null) {
                        // Each member's percentage is measured against the whole day's target, not
                        // a per-member share.
                        contribution.steps?.percentOf(days.target)
                    } else null,
                    profileImageUrl = teamMember?.profileImageUrl
            ))
        }
        return teampMembersProgress
    }

    fun getDayPercentage(dailyTargets: List<DaysItemModel?>?, dayNumber: Int): Int? {
        // dayNumber is a zero-based index. List.get throws when it is out of range. Null is
        // returned when the list, the entry or its steps are null.
        dailyTargets?.get(dayNumber)?.let { day ->
            day.steps?.let { steps ->
                return steps.percentOf(day.target)
            }
        }
        return null
    }

    fun respondToTeamInvitation(challengeId: Int, notificationId: Int, reply: Boolean) {
        // Accept and decline share one loading flag, so only one reply to an invitation can be in
        // flight at a time.
        if (inviteLoading) return
        if (reply) {
            acceptTeamInvitation(challengeId, notificationId)
        } else {
            declineTeamInvitation(challengeId, notificationId)
        }
    }

    fun updateTeamMember(challengeId: Int, teamMemberId: Int, update: Boolean) {
        // Adding and removing a member share one flag. A second update is ignored until the first
        // one finishes.
        if (memberUpdateLoading) return
        if (update) {
            addTeamMember(challengeId, teamMemberId)
        } else {
            removeTeamMember(challengeId, teamMemberId)
        }
    }

    fun getDayCount(): Int = dayCount

    fun getTargetCount(): Int = targetCount

    fun getAccomplishedDayCount(): Int = accomplishedDayCount

    fun getCurrentDay(): Int = currentDay

    fun getChallengeDetailLiveData(): LiveData<ResultHolder<ActiveChallengeDetailModel>> = challengeDetailLiveData
    /**
     * Neither neighbour is bounded, so from the first day the previous day is 0. Callers must
     * check the range themselves.
     */
    fun getNextDay(): Int? = currentDay + 1

    fun getPreviousDay(): Int? = currentDay - 1

    fun getLeaveLiveData(): LiveData<ResultHolder<Int>> = leaveLiveData
    fun getRemoveMemberLiveData(): LiveData<ResultHolder<Int>> = removeMemberLiveData
    fun getRecreateLiveData(): LiveData<ResultHolder<UserCreateChallengeResponseModel>> =
            recreateLiveData


    fun getInviteLiveData(): LiveData<ResultHolder<InvitationSection>> = inviteLiveData
    fun getMemberUpdateLiveData(): LiveData<ResultHolder<Int>> = memberUpdateLiveData
    fun getAccomplishLiveData(): LiveData<ResultHolder<Boolean>> = accomplishLiveData
    fun getSharingLiveData(): LiveData<ResultHolder<ChallengeStartSharingModel>> = sharingLiveData

    fun loadChallengeDetail(challengeId: Int) {
        // A call made while the same request is still running is dropped, not queued. Each public
        // entry point below follows this rule with its own flag.
        if (challengeDetailLoading) return
        fetchChallengeDetail(challengeId)
    }

    fun leaveChallenge(challengeId: Int) {
        if (leaveLoading) return
        sendLeaveChallenge(challengeId)
    }

    fun recreateChallenge(challengeId: Int) {
        if (recreateLoading) return
        sendRecreateChallenge(challengeId)
    }

    fun removeMember(teamMemberId: Int) {
        if (removeMemberLoading) return
        sendRemoveMember(teamMemberId)
    }

    fun markDayAccomplished(challengeId: Int) {
        if (accomplishLoading) return
        sendAccomplishDay(challengeId)
    }

    fun startSharing(teamMemberId: Int) {
        if (sharingLoading) return
        sendStartSharing(teamMemberId)
    }

}
