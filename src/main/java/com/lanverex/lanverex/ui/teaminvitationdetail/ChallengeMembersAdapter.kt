/*
 * Renders a challenge team's roster in a RecyclerView, with one row type each for joined members,
 * pending email invitations and a closing footer, chosen by each InvitationListItem's itemType.
 * Every holder implements ItemBinder, so onBindViewHolder casts the holder and passes it the item
 * at that position. Admin-only controls are gated on the adapter's admin flag: per-row popup
 * menus, the add-member row and the start button's action. User actions go out through the three
 * listener interfaces. ready, maxMembers and minMembers are mutable and read by the footer at bind
 * time, so new values show only once that row is rebound.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanverex.lanverex.utils.loadImage
import com.lanverex.actifymove.R

/**
 * items holds the footer as well as the people rows, which is why the footer's counts subtract
 * one; a null list simply yields zero rows.
 */
class ChallengeMembersAdapter(
        private val items: List<InvitationListItem>?,
        val admin: Boolean,
        var ready: Boolean?,
        var maxMembers: Int?,
        var minMembers: Int?,
        private val challengeCode: String,
        private val menuListener: MemberActionListener?,
        private val startListener: StartChallengeListener?,
        private val addListener: AddMemberListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * A null list or null itemType maps to 0, which onCreateViewHolder accepts only if it equals
     * one of the three InvitationListBuilder type constants and otherwise throws.
     */
    override fun getItemViewType(position: Int): Int = items?.get(position)?.itemType ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Besides skipping empty data, this check lets Kotlin smart-cast items to non-null for the
        // indexing below.
        if (items.isNullOrEmpty()) return
        (holder as ItemBinder).bind(items[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder

        if (viewType == InvitationListBuilder.memberType) {
            val resultView = inflater.inflate(R.layout.item_status_challenge_member, parent, false)
            holder = MemberViewHolder(resultView)
        } else if (viewType == InvitationListBuilder.invitationType) {
            val resultView = inflater.inflate(R.layout.item_status_challenge_member, parent, false)
            holder = NotAcceptedViewHolder(resultView)
        } else if (viewType == InvitationListBuilder.footerType) {
            val resultView = inflater.inflate(R.layout.item_layout_footer, parent, false)
            holder = FooterViewHolder(resultView)
        } else {
            throw IllegalArgumentException("No view notAcceptedInvitationModel found")
        }
        return holder
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {
        override fun bind(item: InvitationListItem?) {
            if (admin) {
                var showAddButton = true

                // A challenge fixed at exactly one member leaves no one to add.
                if (maxMembers == 1 && minMembers == 1) {
                    showAddButton = false
                }
                // Hides the add row once the people rows, pending invitations included, reach the
                // maximum; e.g. maxMembers 5 and 6 items (5 rows plus footer) gives 5 == 5, so it
                // is hidden.
                if (maxMembers == items?.size?.minus(1)) {
                    showAddButton = false
                }
                itemView.findViewById<RelativeLayout>(R.id.rlAddMember)!!.visibility = if (showAddButton) VISIBLE else GONE
                // For non-admins the button's enabled state is left as the layout set it, and its
                // click handler below does nothing.
                itemView.findViewById<AppCompatButton>(R.id.btnStartChallenge)!!.isEnabled = true
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlAddMember)!!.visibility = GONE
            }
            val noteText: TextView = itemView.findViewById(R.id.txtBottomNote)!!
            noteText.text = itemView.context.getString(if (admin) R.string.team_overview_admin_description else R.string.team_overview_member_description)
            itemView.findViewById<AppCompatButton>(R.id.btnStartChallenge)!!.setOnClickListener {
                if (admin) {
                    // A null ready counts as not ready, so the listener gets the error text
                    // instead of a start call.
                    if (ready == true) startListener?.onStartChallenge()
                    else startListener?.onNotReady(itemView.context.getString(R.string.team_overview_members_not_ready_error))
                }
            }
            // Reports the free slots, e.g. maxMembers 5 with itemCount 4 (3 rows plus footer)
            // gives 5 - 3 = 2; a null maxMembers reports 0.
            itemView.findViewById<RelativeLayout>(R.id.rlAddMember)!!.setOnClickListener {
                //minus one for footer item
                addListener?.onAddMember(challengeCode, maxMembers?.minus(if (itemCount > 0) itemCount - 1 else 0) ?: 0)
            }
        }
    }

    inner class NotAcceptedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {

        override fun bind(item: InvitationListItem?) {
            // Pending invitations carry only an email, so there is no avatar to show.
            itemView.findViewById<FrameLayout>(R.id.flMemberAvatar)!!.visibility = GONE
            itemView.findViewById<TextView>(R.id.txtMemberStatus)!!.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTextError))
            itemView.findViewById<TextView>(R.id.txtMemberName)!!.text = item?.invitation?.email
            itemView.findViewById<TextView>(R.id.txtMemberStatus)!!.text = itemView.context.getString(R.string.team_overview_status_not_accepted)

            if (admin && item?.invitation?.invitationId != null) {
                // isInvitation true tells the listener the id is an invitationId, and the reminder
                // entry stays visible.
                showMemberMenu(itemView.findViewById<TextView>(R.id.menuView), item.invitation?.invitationId!!, true, false, item?.invitation?.email)
                itemView.findViewById<TextView>(R.id.menuView)!!.visibility = VISIBLE
            }
        }
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {

        override fun bind(item: InvitationListItem?) {
            itemView.findViewById<TextView>(R.id.txtMemberName)!!.text = item?.member?.name

            // Without a profile picture the row falls back to the member's initials in place of
            // the image.
            if (item?.member?.profileImageUrl == null) {
                itemView.findViewById<ImageView>(R.id.imgUserProfile)!!.visibility = GONE
                itemView.findViewById<TextView>(R.id.txtMemberInitial)!!.visibility = VISIBLE
                itemView.findViewById<TextView>(R.id.txtMemberInitial)!!.text = item?.member?.initials
            } else {
                itemView.findViewById<TextView>(R.id.txtMemberInitial)!!.visibility = GONE
                itemView.findViewById<ImageView>(R.id.imgUserProfile)!!.visibility = VISIBLE
                itemView.findViewById<ImageView>(R.id.imgUserProfile)!!.loadImage(url = item.member?.profileImageUrl, circle = true)
            }

            // These locals shadow the adapter's ready and admin fields; this admin is the row
            // member's own role and only picks the status label.
            val ready = item?.member?.hasConnectedDataSource == true
            val admin = item?.member?.isChallengeAdmin == true

            if (ready) {
                itemView.findViewById<TextView>(R.id.txtMemberStatus)!!.text = itemView.context.getString(if (admin) R.string.team_overview_admin else R.string.team_overview_status_ready)
                itemView.findViewById<TextView>(R.id.txtMemberStatus)!!.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTextSuccess))
                itemView.findViewById<ImageView>(R.id.ivMemberStatus)!!.setBackgroundResource(R.drawable.data_source_connected)
            } else {
                itemView.findViewById<TextView>(R.id.txtMemberStatus)!!.text = itemView.context.getString(R.string.team_overview_status_no_data_source)
                itemView.findViewById<TextView>(R.id.txtMemberStatus)!!.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTextError))
                itemView.findViewById<ImageView>(R.id.ivMemberStatus)!!.setBackgroundResource(R.drawable.data_source_not_connected)
            }
            //the adapter's admin gets a menu for every other member
            if (this@ChallengeMembersAdapter.admin && item != null && item.member != null && item.member?.isCurrentUser == false
                    && item.member?.teamMemberId != null) {
                // Passing ready as hideReminder offers the reminder only to members who have not
                // connected a data source.
                showMemberMenu(itemView.findViewById<TextView>(R.id.menuView), item.member?.teamMemberId!!, false, ready, item.member?.name)
                itemView.findViewById<TextView>(R.id.menuView)!!.visibility = VISIBLE

            } else {
                // A recycled row may still show the menu of the member it showed before.
                itemView.findViewById<TextView>(R.id.menuView)!!.visibility = GONE
            }
        }
    }


    /**
     * Only installs a click listener; the popup is built fresh on each tap, so the captured id and
     * name are those of the last bind.
     */
    private fun showMemberMenu(view: View?, memberId: Int, isInvitation: Boolean = true, hideReminder: Boolean = false, name: String? = "") {
        view?.setOnClickListener {
            val popup = PopupMenu(view.context, it)
            popup.inflate(R.menu.challenge_user_action_menu)
            if (hideReminder) {
                // The !! relies on the inflated menu resource defining this item.
                popup.menu.findItem(R.id.challengeMenuReminder)!!.isVisible = false
            }
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    // A null name is sent as an empty string, so listeners always get a non-null
                    // name.
                    R.id.challengeMenuReminder -> menuListener?.onReminder(memberId, name ?: "", isInvitation)
                    R.id.challengeMenuRemoveUser -> menuListener?.onRemove(memberId, name ?: "", isInvitation)
                }
                // Returning false reports the click as not consumed.
                false
            }
            popup.show()

        }

    }


    /**
     * Used by the footer's start button: onNotReady receives a ready-to-show message when the team
     * is not ready.
     */
    interface StartChallengeListener {
        fun onStartChallenge()
        fun onNotReady(message: String)
    }

    interface AddMemberListener {
        /**
         * maxPossibleMembers is the remaining slot count worked out in the footer, not the
         * challenge's overall maximum.
         */
        fun onAddMember(challengeCode: String, maxPossibleMembers: Int)
    }

    /**
     * Every holder created in onCreateViewHolder implements this so onBindViewHolder can bind
     * without knowing the concrete type.
     */
    interface ItemBinder {
        fun bind(item: InvitationListItem?)
    }

    interface MemberActionListener {
        /**
         * memberId is a teamMemberId when isInvitation is false and an invitationId when it is
         * true.
         */
        fun onReminder(memberId: Int, name: String, isInvitation: Boolean)

        fun onRemove(memberId: Int, name: String, isInvitation: Boolean)
    }
}
