/*
 * Checks the order and item types that InvitationListBuilder.buildItems gives a team list. Members
 * come first as type 1: the admin, then those with a connected data source, then the rest, where
 * null counts like false and input order is kept. Invitations follow as type 2, and a last footer
 * item of type 3 carries neither a member nor an invitation.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

import com.lanverex.lanverex.model.responseModels.NotAcceptedInvitationModel
import com.lanverex.lanverex.model.responseModels.TeamMembersItemModel
import org.junit.Assert.assertEquals
import org.junit.Test

class InvitationListBuilderTest {

    @Test
    fun teamListRunsAdminReadyMembersWaitingMembersInvitationsThenFooter() {
        val members = listOf(
                TeamMembersItemModel(name = "Wim", isChallengeAdmin = false, hasConnectedDataSource = null),
                TeamMembersItemModel(name = "Anna", isChallengeAdmin = true, hasConnectedDataSource = true),
                TeamMembersItemModel(name = "Bram", isChallengeAdmin = false, hasConnectedDataSource = true),
                TeamMembersItemModel(name = "Carla", isChallengeAdmin = false, hasConnectedDataSource = false))
        val invitations = listOf(NotAcceptedInvitationModel(7, "dirk@example.com"))

        val items = InvitationListBuilder.buildItems(invitations, members)

        assertEquals(listOf("Anna", "Bram", "Wim", "Carla", "dirk@example.com", null),
                items.map { it.member?.name ?: it.invitation?.email })
        assertEquals(listOf(1, 1, 1, 1, 2, 3), items.map { it.itemType })
    }
}
