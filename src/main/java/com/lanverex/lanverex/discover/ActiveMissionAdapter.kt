/*
 * Shows a list of user challenges as cards in a RecyclerView and passes button taps back through a
 * listener. onCreateViewHolder inflates one card layout per holder, and onBindViewHolder passes
 * the list entry at the given position to the holder's bind. bind fills in the title, description
 * and image, shows or hides the lock icon, and attaches the click handler. The adapter only reads
 * the list it was given.
 */
package com.lanverex.lanverex.discover

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.dashboard.ChallengeStatus
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.actifymove.R

class ActiveMissionAdapter(
    private val userChallengeList: List<UserChallengesResponseModel>,
    private val onChallengeSelection: OnChallengeSelectionListener
) : RecyclerView.Adapter<ActiveMissionAdapter.ActiveMissionViewHolder>() {

    /**
     * Receives the complete model of the card whose button was tapped, whether or not that
     * challenge is locked.
     */
    interface OnChallengeSelectionListener {
        fun onChallengeSelected(userChallengesResponseModel: UserChallengesResponseModel)
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveMissionViewHolder {
        return ActiveMissionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_dashboard_active_mission,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ActiveMissionViewHolder, position: Int) {
        holder.bind(userChallengeList[position])
    }

    /**
     * An empty list shows no cards.
     */
    override fun getItemCount() = userChallengeList.size

    inner class ActiveMissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up by id on every bind. The !! throws a NullPointerException if the
         * layout lacks one of these ids.
         */
        fun bind(userChallengesResponseModel: UserChallengesResponseModel) {
            itemView.findViewById<AppCompatTextView>(R.id.itemDashboardActiveMissionTitle)!!.text =
                userChallengesResponseModel.name
            itemView.findViewById<AppCompatTextView>(R.id.itemDashboardActiveMissionDescription)!!.text =
                userChallengesResponseModel.description

            itemView.findViewById<AppCompatImageView>(R.id.itemDashboardActiveMissionImage)!!
                .loadImage(userChallengesResponseModel.image)

            // The status string is compared with the API string for LOCKED. Any other value,
            // including null, counts as unlocked.
            val locked =
                userChallengesResponseModel.status == ChallengeStatus.toApiString(ChallengeStatus.LOCKED)

            // The lock icon is only shown for locked challenges
            itemView.findViewById<AppCompatImageView>(R.id.discoverItemChallengeLock)!!.visibility =
                if (locked) View.VISIBLE else View.GONE

            // Every card gets the same fixed label, whatever its status.
            itemView.findViewById<AppCompatButton>(R.id.itemDashboardActiveMissionDoActive)!!.text =
                itemView.context.getString(R.string.inactive_challenges_card_button)

            // Each bind replaces the previous listener, so a recycled holder reports the model it
            // was most recently bound to.
            itemView.findViewById<AppCompatButton>(R.id.itemDashboardActiveMissionDoActive)!!
                .setOnClickListener {
                    onChallengeSelection.onChallengeSelected(
                        userChallengesResponseModel
                    )
                }
        }
    }
}
