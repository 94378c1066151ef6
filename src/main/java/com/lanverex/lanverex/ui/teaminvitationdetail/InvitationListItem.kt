/*
 * One row of the invitation list: itemType picks the kind, invitation or member is set to match,
 * and both stay null for the footer.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

import com.lanverex.lanverex.model.responseModels.NotAcceptedInvitationModel
import com.lanverex.lanverex.model.responseModels.TeamMembersItemModel

class InvitationListItem(val itemType: Int,
						 val invitation: NotAcceptedInvitationModel? = null,
						 val member: TeamMembersItemModel? = null)
