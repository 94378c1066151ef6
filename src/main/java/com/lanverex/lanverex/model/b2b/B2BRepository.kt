/*
 * Wraps the B2BProgramApi endpoints behind callback interfaces. Every public method passes an
 * endpoint stream to SessionManager.subscribe with two lambdas: one for the success value and one
 * for the error, and each lambda forwards to the matching callback method. The companion exposes
 * four fixed error-code strings through getter functions. joinSubGroup is the one method that
 * inspects the HTTP status before reporting success.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.api.B2BProgramApi
import com.lanverex.lanverex.model.api.SessionManager
import com.lanverex.lanverex.model.requestModels.B2BSubGroupModel
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.model.responseModels.B2BGroupDetailModel
import com.lanverex.lanverex.model.responseModels.B2BUserLatestChallengeDetailModel
import retrofit2.HttpException
import java.net.HttpURLConnection

class B2BRepository(private val b2BApiService: B2BProgramApi, private val apiGateway: SessionManager) {

    /**
     * The codes are private constants, so other classes can read them only through the four
     * functions below, and they cannot change the values.
     */
    companion object {
        private const val invitationAlreadyUsedCode : String = "invitation_already_used"
        private const val invitationCodeNotValidCode : String = "invitation_code_not_valid"
        private const val subgroupInOtherProgramCode : String = "user_already_in_other_program_subgroup"
        private const val programClosedCode : String = "program_closed"

        fun invitationAlreadyUsedError() : String {
            return invitationAlreadyUsedCode
        }

        fun invitationCodeNotValidError() : String {
            return invitationCodeNotValidCode
        }

        fun subgroupInOtherProgramError() : String {
            return subgroupInOtherProgramCode
        }

        fun programClosedError() : String {
            return programClosedCode
        }
    }

    /**
     * Each callback pairs onSuccess with onError(Throwable), and the onSuccess parameter type
     * matches the model its endpoint yields.
     */
    interface B2BGroupCallback {
        fun onSuccess(result: B2BGroupDetailModel)
        fun onError(th: Throwable)
    }

    interface ActiveChallengeCallback {
        fun onSuccess(result: B2BChallengeRankingDetailModel)
        fun onError(th: Throwable)
    }

    interface CompanyProgramCallback {
        fun onSuccess(result: B2BCompanyProgramDetailModel)
        fun onError(th: Throwable)
    }

    interface LatestChallengeCallback {
        fun onSuccess(result: B2BUserLatestChallengeDetailModel)
        fun onError(th: Throwable)
    }

    /**
     * Unlike the other callbacks, onSuccess takes no result here, because joinSubGroup reports
     * success from the status code alone and not from a response body.
     */
    interface SubGroupCallback {
        fun onSuccess()
        fun onError(th: Throwable)
    }

    /**
     * Each fetch hands the endpoint's stream to subscribe and forwards its success value or error
     * to the matching callback method.
     */
    fun fetchGroupByInvitation(invitationCode: String, b2bGroupCallback: B2BGroupCallback) {
        apiGateway.subscribe(b2BApiService.getGroupByInvitation(invitationCode), { result -> b2bGroupCallback.onSuccess(result) }) { error -> b2bGroupCallback.onError(error) }
    }

    fun fetchLatestChallenge(b2BUserLatestChallengeCallback: LatestChallengeCallback) {
        // The stream comes from getActiveProgram, and its success value is passed on as a
        // B2BUserLatestChallengeDetailModel.
        apiGateway.subscribe(b2BApiService.getActiveProgram(), { result -> b2BUserLatestChallengeCallback.onSuccess(result) }) { error -> b2BUserLatestChallengeCallback.onError(error) }
    }

    fun fetchActiveChallenge(programCode: String, date: String, b2bActiveChallengeCallback: ActiveChallengeCallback) {
        // programCode and date are passed on as named arguments without validation or formatting,
        // so the caller must supply them in the form the API expects.
        apiGateway.subscribe(b2BApiService.getProgramRanking(programCode = programCode, date = date), { result -> b2bActiveChallengeCallback.onSuccess(result) }) { error -> b2bActiveChallengeCallback.onError(error) }
    }

    fun fetchCompanyProgram(programCode: String, b2bCompanyProgramCallback: CompanyProgramCallback) {
        apiGateway.subscribe(b2BApiService.getProgram(programCode = programCode), { result -> b2bCompanyProgramCallback.onSuccess(result) }) { error -> b2bCompanyProgramCallback.onError(error) }
    }

    fun joinSubGroup(b2BSubGroupModel: B2BSubGroupModel, b2bSubGroupCallback: SubGroupCallback) {
        // The success lambda receives the raw Response, so a non-201 status still arrives here
        // rather than as an error, and this method has to check the code itself.
        apiGateway.subscribe(b2BApiService.joinProgram(b2BSubGroupModel), { response ->
            when (response.code()) {
                // Only 201 Created leads to onSuccess. Any other status, for example 200 or 204,
                // reaches the else branch, which throws an HttpException built from that response
                // inside the success lambda.
                HttpURLConnection.HTTP_CREATED -> b2bSubGroupCallback.onSuccess()
                else -> throw  HttpException(response)
            }
        }) { error ->
            b2bSubGroupCallback.onError(error)
        }
    }
}
