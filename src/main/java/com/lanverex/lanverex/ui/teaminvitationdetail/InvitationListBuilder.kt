/*
 * Flattens a team's members and pending invitations into one typed list. The order is the admin
 * first, then other members with a connected data source, then those without, then invitations,
 * then one footer. itemType takes one of the three constants below.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

import com.lanverex.lanverex.model.responseModels.NotAcceptedInvitationModel
import com.lanverex.lanverex.model.responseModels.TeamMembersItemModel

object InvitationListBuilder {

	val memberType = 1
	val invitationType = 2
	val footerType = 3

	/**
	 * Appends to the passed list and returns it. It skips null members and those whose
	 * isChallengeAdmin is true or null. A null hasConnectedDataSource counts as not connected, and
	 * each group keeps its input order.
	 */
	private fun partitionMembers(members: List<TeamMembersItemModel?>?,
						 listItems: ArrayList<InvitationListItem>): ArrayList<InvitationListItem> {
		val connectedMembers = arrayListOf<InvitationListItem>()
		val notConnectedMembers = arrayListOf<InvitationListItem>()

		members?.forEach { member ->
			if (member != null && member.isChallengeAdmin == false) {
				when (member.hasConnectedDataSource) {
					true -> connectedMembers.add(InvitationListItem(memberType, member = member))
					else -> notConnectedMembers.add(InvitationListItem(memberType, member = member))
				}
			}
		}
		listItems.addAll(connectedMembers)
		listItems.addAll(notConnectedMembers)
		return listItems
	}

	fun buildItems(invitations: List<NotAcceptedInvitationModel>?,
				   members: List<TeamMembersItemModel?>?): List<InvitationListItem> {
		val listItems = arrayListOf<InvitationListItem>()
		// single needs exactly one admin in members and throws otherwise; a null members list
		// gives an admin row with no member.
		listItems.add(InvitationListItem(memberType, member = members?.single { it?.isChallengeAdmin == true }))
		// For example, members [admin, A connected, B unknown, C connected] give rows admin, A, C,
		// B.
		partitionMembers(members, listItems)
		invitations?.forEach { invitation ->
			listItems.add(InvitationListItem(invitationType, invitation = invitation))
		}
		listItems.add(InvitationListItem(footerType))
		return listItems
	}
}
