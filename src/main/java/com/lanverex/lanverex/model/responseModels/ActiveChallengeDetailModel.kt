/*
 * Read-only Moshi response model describing one challenge in detail: schedule, reward, team size
 * limits, team members and pending invitations, daily targets and progress flags. Every property
 * is nullable, so callers must handle any key the server omits or sends as null. Start, end and
 * last-calculation dates arrive as raw strings rather than parsed date types, so any date
 * arithmetic needs parsing by the caller.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

/**
 * Properties are val, so an instance is fixed once Moshi builds it. Moshi does not check that
 * related values agree, such as minTeamMembers not exceeding maxTeamMembers, or isStarted and
 * isEnded matching the dates.
 */
class ActiveChallengeDetailModel(

	@Json(name = "endDate")
	val endDate: String?,

	@Json(name = "rewardType")
	val rewardType: String?,

	@Json(name = "showInRanking")
	val showInRanking: Boolean?,

	@Json(name = "maxTeamMembers")
	val maxTeamMembers: Int?,

	@Json(name = "teamMembers")
	val teamMembers: List<TeamMembersItemModel>?,

	@Json(name = "minTeamMembers")
	val minTeamMembers: Int?,

	@Json(name = "challengeTypeCode")
	val challengeTypeCode: String?,

	@Json(name = "lastProgressCalculationDate")
	val lastProgressCalculationDate: String?,

	@Json(name = "currentDayTargetIndex")
	val currentDayTargetIndex: Int?,

	@Json(name = "rewardAmount")
	val rewardAmount: Int?,

	@Json(name = "id")
	val id: Int?,

	@Json(name = "isEnded")
	val isEnded: Boolean?,

	@Json(name = "reward")
	val reward: RewardModel?,

	@Json(name = "challengeCanStillBeAccomplished")
	val challengeCanStillBeAccomplished: Boolean?,

	@Json(name = "remainingDaysToCompleteChallenge")
	val remainingDaysToCompleteChallenge: Int?,

	@Json(name = "dailyTargets")
	val dailyTargets: List<Int>?,

	@Json(name = "maxDaysToCompleteChallenge")
	val maxDaysToCompleteChallenge: Int?,

	@Json(name = "isStarted")
	val isStarted: Boolean?,

	@Json(name = "currentDayTarget")
	val currentDayTarget: Int?,

	@Json(name = "groupName")
	val groupName: String?,

	@Json(name = "creditsToAchieve")
	val creditsToAchieve: Int?,

	@Json(name = "notAcceptedInvitations")
	val notAcceptedInvitations: List<NotAcceptedInvitationModel>?,

	@Json(name = "days")
	val days: List<DaysItemModel>?,

	@Json(name = "isAccomplished")
	val isAccomplished: Boolean?,

	@Json(name = "startDate")
	val startDate: String?,

	@Json(name = "canStart")
	val canStart: Boolean?,

	@Json(name = "challengeCode")
	val challengeCode: String?,

	@Json(name = "isChallengeActive")
	val isChallengeActive: Boolean?,

	@Json(name = "groupShareCode")
	val groupShareCode: String?,

	@Json(name = "challengeInfoBlock")
	val challengeInfoBlock: ChallengeInfoBlock?
)
