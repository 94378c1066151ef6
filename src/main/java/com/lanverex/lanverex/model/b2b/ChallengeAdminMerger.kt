/*
 * Fills a challenge's isAdmin flag from its detail's team members and serves as the zip combiner
 * in ChallengeRepository.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel

import io.reactivex.functions.BiFunction

object ChallengeAdminMerger : BiFunction<UserChallengesResponseModel, ActiveChallengeDetailModel, UserChallengesResponseModel> {
    override fun apply(challenge: UserChallengesResponseModel, details: ActiveChallengeDetailModel): UserChallengesResponseModel {
        // Exactly one member must be flagged as the current user or single throws; a null team
        // list or null flag gives false.
        challenge.isAdmin = details.teamMembers?.single { it?.isCurrentUser ?: false }?.isChallengeAdmin ?: false
        return challenge
    }
}
