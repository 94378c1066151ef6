/*
 * Wraps each ChallengeApi call in apiGateway.subscribe and forwards the outcome to a callback
 * interface from the caller, so callers never handle the reactive types. Calls that return a typed
 * model pass it straight to onSuccess. Calls answered with a raw response (delete, remove, remind,
 * stop, start, abort, progress) count only HTTP 200 as success; any other status throws an
 * HttpException built from that response inside the success handler. loadChallengesWithDetails is
 * the one composite path: it sends one detail request per challenge and uses ChallengeAdminMerger
 * to set isAdmin before returning the whole list. No state is kept between calls beyond the two
 * injected collaborators and the companion constants.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.api.ChallengeApi
import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.requestModels.ChallengeActivateRequestModel
import com.lanverex.lanverex.model.requestModels.UserIntervalStepChallenge
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.ChallengeJoinByGroupModel
import com.lanverex.lanverex.model.responseModels.ChallengeShareInfoModel
import com.lanverex.lanverex.model.responseModels.ChallengeStartSharingModel
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel
import com.lanverex.lanverex.model.responseModels.OpenChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.model.responseModels.UserCreateChallengeResponseModel

import io.reactivex.Flowable

import retrofit2.HttpException
import java.net.HttpURLConnection

/**
 * Both collaborators are held for the object's lifetime; every method builds its request through
 * userChallengesApiService and hands the resulting publisher to apiGateway.subscribe.
 */
class ChallengeRepository(private val userChallengesApiService: ChallengeApi, private val apiGateway: SessionManager) {
    /**
     * Returns without waiting for the request; the outcome reaches the caller only through
     * listener, and onSuccess carries no data because only the status code is read.
     */
    fun deleteInvitation(myChallengeId: Int, memberId: Int, listener: ChallengeMemberCallback) {
        apiGateway.subscribe(
            userChallengesApiService.deleteInvitation(myChallengeId, memberId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess()
                } else {
                    // A reply such as 204 or 404 is raised here rather than passed to onSuccess,
                    // so success means exactly status 200.
                    throw HttpException(result)
                }
            },
            onError = { listener.onError(it) }
        )
    }

    /**
     * Uses the same status rule as deleteInvitation but targets a member of challengeId rather
     * than an invitation; both ids go to the API unchanged.
     */
    fun removeMember(challengeId: Int, memberId: Int, listener: ChallengeMemberCallback) {
        apiGateway.subscribe(
            userChallengesApiService.removeMember(challengeId, memberId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    listener.onSuccess()
                } else {
                    throw HttpException(result)
                }
            },
            onError = { listener.onError(it) }
        )
    }

    /**
     * The share code goes to the API as given, and the typed result is passed to the listener with
     * no status check.
     */
    fun getChallengeShareInfo(shareCode: String, listener: ChallengeShareInfoCallback) {
        apiGateway.subscribe(
            userChallengesApiService.getShareInfo(shareCode),
            onSuccess = { result ->
                listener.onSuccess(result)
            },
            onError = { listener.onError(it) }
        )
    }

    fun sendInvitationReminder(challengeId: Int, memberId: Int, onChallengeReminderCallback: ChallengeReminderCallback) {
        // remindMember below has an identical callback contract.
        apiGateway.subscribe(
            userChallengesApiService.sendInvitationReminder(challengeId, memberId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    onChallengeReminderCallback.onSuccess()
                } else {
                    throw HttpException(result)
                }
            },
            onError = { onChallengeReminderCallback.onError(it) }
        )
    }

    fun remindMember(challengeId: Int, memberId: Int, onChallengeReminderCallback: ChallengeReminderCallback) {
        // The same 200-only success rule as sendInvitationReminder.
        apiGateway.subscribe(
            userChallengesApiService.remindMember(challengeId, memberId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    onChallengeReminderCallback.onSuccess()
                } else {
                    throw HttpException(result)
                }
            },
            onError = { onChallengeReminderCallback.onError(it) }
        )
    }

    /**
     * Joins through joinByGroupShareCode with the same share code used by the share-info lookup,
     * and reports the resulting ChallengeJoinByGroupModel.
     */
    fun joinChallengeByShareCode(shareCode: String, listener: ChallengeJoinCallback) {
        apiGateway.subscribe(
            userChallengesApiService.joinByGroupShareCode(shareCode),
            onSuccess = { result ->
                listener.onSuccess(result)
            },
            onError = { listener.onError(it) }
        )
    }

    /**
     * For each challenge with an id, zips the challenge itself with its getChallenge detail so
     * ChallengeAdminMerger can set isAdmin; toList then gathers every merged item into one list
     * once all inner streams complete. With three challenges, three detail requests run and one
     * list of three reaches onSuccess. Because flatMap merges inner streams as they emit, list
     * order follows response order, not necessarily input order. A failure in any single detail
     * request fails the whole list, and an empty input gives an empty list.
     */
    fun loadChallengesWithDetails(userChallenges: List<UserChallengesResponseModel>, listener: ChallengesListCallback) {
        apiGateway.subscribe(
            // A challenge without an id yields no publisher, which ends the stream with an error
            Flowable.fromIterable(userChallenges).flatMap { dataModel ->
                dataModel.id?.let { id ->
                    Flowable.zip(
                        Flowable.just(dataModel),
                        userChallengesApiService.getChallenge(id.toInt()),
                        ChallengeAdminMerger
                    )
                }
            }.toList().toFlowable(),
            onSuccess = { listener.onSuccess(it) },
            onError = { listener.onError(it) }
        )
    }

    /**
     * Looks up by a String code rather than an Int id, and yields an OpenChallengeDetailModel
     * instead of the active detail that getChallenge returns.
     */
    fun getChallengeDetail(challengeCode: String, userGetChallengesDetail: ChallengeDetailCallback) {
        apiGateway.subscribe(
            userChallengesApiService.getOpenChallenge(challengeCode),
            onSuccess = { userGetChallengesDetail.onSuccess(it) },
            onError = { userGetChallengesDetail.onError(it) }
        )
    }

    /**
     * Sends the request model through createChallenge; activation and interval creation share
     * ChallengeCreatedCallback and the same result type.
     */
    fun activateChallenge(
        challengeActivateRequestModel: ChallengeActivateRequestModel,
        userChallengeCreatedCallback: ChallengeCreatedCallback
    ) {
        apiGateway.subscribe(
            userChallengesApiService.createChallenge(challengeActivateRequestModel),
            onSuccess = { userChallengeCreatedCallback.onSuccess(it) },
            onError = { userChallengeCreatedCallback.onError(it) }
        )
    }

    /**
     * Goes through createIntervalChallenge but reports through the same callback type as
     * activateChallenge, so one handler can serve both.
     */
    fun createIntervalChallenge(
        userIntervalStepChallenge: UserIntervalStepChallenge,
        userChallengeCreatedCallback: ChallengeCreatedCallback
    ) {
        apiGateway.subscribe(
            userChallengesApiService.createIntervalChallenge(userIntervalStepChallenge),
            onSuccess = { userChallengeCreatedCallback.onSuccess(it) },
            onError = { userChallengeCreatedCallback.onError(it) }
        )
    }

    /**
     * The vararg types are joined with commas into a single argument, so getUserChallenges(cb,
     * "a", "b") sends "a,b"; this method does not fill in isAdmin, which loadChallengesWithDetails
     * does.
     */
    fun getUserChallenges(userGetChallengesDone: UserChallengesCallback, vararg challengeType: String) {
        apiGateway.subscribe(
            userChallengesApiService.getUserChallenges(
                challengeType.joinToString(",")
            ),
            onSuccess = { userGetChallengesDone.onSuccess(it) },
            onError = { userGetChallengesDone.onError(it) }
        )
    }

    /**
     * fromDate and toDate are forwarded as given, nulls included; no date format or range check
     * happens here.
     */
    fun getChallengeStatus(
        challengeId: Int,
        fromDate: String?,
        toDate: String?,
        userStatusChallengeStatusCallback: ChallengeStatusCallback
    ) {
        apiGateway.subscribe(
            userChallengesApiService.getChallengeStatus(
                challengeId,
                fromDate,
                toDate
            ),
            onSuccess = { userStatusChallengeStatusCallback.onSuccess(it) },
            onError = { userStatusChallengeStatusCallback.onError(it) }
        )
    }

    /**
     * Fetches the same ActiveChallengeDetailModel that loadChallengesWithDetails merges, but hands
     * it to the caller unchanged.
     */
    fun getChallenge(
        challengeId: Int,
        userStatusChallengeStatusCallback: ActiveChallengeCallback
    ) {
        apiGateway.subscribe(
            userChallengesApiService.getChallenge(
                challengeId
            ),
            onSuccess = { userStatusChallengeStatusCallback.onSuccess(it) },
            onError = { userStatusChallengeStatusCallback.onError(it) }
        )
    }

    /**
     * Returns the ChallengeStartSharingModel from the API directly, with no status-code check.
     */
    fun startSharing(challengeId: Int, listener: ChallengeSharingCallback) {
        apiGateway.subscribe(
            userChallengesApiService.startSharing(
                challengeId
            ),
            onSuccess = { listener.onSuccess(it) },
            onError = { listener.onError(it) }
        )
    }

    /**
     * Stop, start and abort share the rule that only status 200 counts as success.
     */
    fun stopChallenge(challengeId: Int, onChallengeStopCallback: ChallengeStopCallback) {
        apiGateway.subscribe(
            userChallengesApiService.stopChallenge(challengeId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    onChallengeStopCallback.onSuccess()
                } else {
                    // Even 202, though a 2xx code, lands here and is not reported as success.
                    throw HttpException(result)
                }
            },
            onError = { onChallengeStopCallback.onError(it) }
        )
    }

    fun startChallenge(challengeId: Int, onChallengeStartCallback: ChallengeStartCallback) {
        apiGateway.subscribe(
            userChallengesApiService.startChallenge(challengeId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    onChallengeStartCallback.onSuccess()
                } else {
                    throw HttpException(result)
                }
            },
            onError = { onChallengeStartCallback.onError(it) }
        )
    }

    /**
     * Unlike stop and start, recreation yields a new UserCreateChallengeResponseModel, delivered
     * as is.
     */
    fun recreateChallenge(challengeId: Int, onChallengeReCreateCallback: ChallengeRecreateCallback) {
        apiGateway.subscribe(
            userChallengesApiService.recreateChallenge(challengeId),
            onSuccess = { onChallengeReCreateCallback.onSuccess(it) },
            onError = { onChallengeReCreateCallback.onError(it) }
        )
    }

    fun abortChallenge(challengeId: Int, onChallengeAbortCallback: ChallengeAbortCallback) {
        apiGateway.subscribe(
            userChallengesApiService.abortChallenge(challengeId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    onChallengeAbortCallback.onSuccess()
                } else {
                    throw HttpException(result)
                }
            },
            onError = { onChallengeAbortCallback.onError(it) }
        )
    }

    /**
     * The callback is optional: with null the request still runs and the status rule still
     * applies, but neither outcome is delivered.
     */
    fun calculateProgress(challengeId: Int, onChallengeProgressCallback: ChallengeProgressCallback?) {
        apiGateway.subscribe(
            userChallengesApiService.calculateProgress(challengeId),
            onSuccess = { result ->
                if (result.code() == HttpURLConnection.HTTP_OK) {
                    onChallengeProgressCallback?.onSuccess()
                } else {
                    throw HttpException(result)
                }
            },
            onError = { onChallengeProgressCallback?.onError(it) }
        )
    }

    /**
     * Receives the list from loadChallengesWithDetails, where each entry has passed through
     * ChallengeAdminMerger.
     */
    interface ChallengesListCallback {
        fun onSuccess(challengeResultModel: List<UserChallengesResponseModel>)
        fun onError(throwable: Throwable)
    }

    interface ChallengeJoinCallback {
        fun onSuccess(challengeJoinByShareCodeModel: ChallengeJoinByGroupModel)
        fun onError(throwable: Throwable)
    }

    interface ChallengeShareInfoCallback {
        fun onSuccess(challengeShareInfoModel: ChallengeShareInfoModel)
        fun onError(throwable: Throwable)
    }

    interface ChallengeSharingCallback {
        fun onSuccess(challengeSharingModel: ChallengeStartSharingModel)
        fun onError(throwable: Throwable)
    }

    /**
     * Every no-argument onSuccess interface here serves a 200-only method, so none carries data;
     * the response body is never read.
     */
    interface ChallengeMemberCallback {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    interface ChallengeReminderCallback {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    interface ChallengeAbortCallback {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    /**
     * Has the same method signatures as ChallengeCreatedCallback, so a class implementing both
     * handles recreation and creation in one onSuccess.
     */
    interface ChallengeRecreateCallback {
        fun onSuccess(challengeResConfirmModel: UserCreateChallengeResponseModel)
        fun onError(throwable: Throwable)
    }

    interface ChallengeStopCallback {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    interface ChallengeStartCallback {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    interface ChallengeProgressCallback {
        fun onSuccess()
        fun onError(throwable: Throwable)
    }

    interface ActiveChallengeCallback {
        fun onSuccess(activeChallengeDetailModel: ActiveChallengeDetailModel)
        fun onError(throwable: Throwable)
    }

    interface ChallengeDetailCallback {
        fun onSuccess(openChallengeDetailModel: OpenChallengeDetailModel)
        fun onError(throwable: Throwable)
    }

    interface ChallengeStatusCallback {
        fun onSuccess(challengeStatusModel: ChallengeStatusModel)
        fun onError(throwable: Throwable)
    }

    interface ChallengeCreatedCallback {
        fun onSuccess(challengeCreatedModel: UserCreateChallengeResponseModel)

        fun onError(throwable: Throwable)
    }

    /**
     * Gets the list from getUserChallenges exactly as returned, before any detail merge.
     */
    interface UserChallengesCallback {
        fun onSuccess(challengeUserModel: List<UserChallengesResponseModel>)
        fun onError(throwable: Throwable)
    }

    /**
     * goalStepsMainTag and goalStepsChannel hold the same string but are separate values, so
     * changing one leaves the other as it is.
     */
    companion object Companion {
        val goalStepsMainTag: String = "goalsteps_main"
        val goalStepsName: String = "GoalSteps"
        val goalStepsChannel: String = "goalsteps_main"
        val appName: String = "LanverexMove"
    }
}
