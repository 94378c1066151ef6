/*
 * Feeds a horizontal pager one card per user challenge, filling each inflated card from the list
 * entry at its position. A card's button text and restart link visibility follow the status parsed
 * by ChallengeStatus, and taps on either are passed to the matching optional listener.
 */
package com.lanverex.lanverex.dashboard

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import com.lanverex.lanverex.views.HorizontalRecycleViewPager
import com.lanverex.actifymove.R

/**
 * viewWidth is not stored here; it is handed straight to the pager base class.
 */
class ActiveMissionsPagerAdapter(
        private val context: Context,
        private val userChallengeList: List<UserChallengesResponseModel>,
        viewWidth: Int,
        private val clickListener: MissionClickListener?,
        private val restartListener: MissionRestartListener?
) : HorizontalRecycleViewPager.PagerAdapter<ActiveMissionsPagerAdapter.ActiveMissionViewHolder>(viewWidth) {

    interface MissionClickListener {
        /**
         * The model parameter is nullable, though this adapter always passes the bound model.
         */
        fun onMissionClicked(model: UserChallengesResponseModel?)
    }

    interface MissionRestartListener {
        fun onRestartClicked(model: UserChallengesResponseModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveMissionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_active_mission, parent, false)
        return ActiveMissionViewHolder(itemView)
    }

    override fun bindItem(holder: ActiveMissionViewHolder, position: Int) {
        // Runs the base pager's binding for this holder before the mission fields are filled.
        super.bindItem(holder, position)
        holder.bindMission(userChallengeList[position])
    }

    override fun getItemCount(): Int {
        return userChallengeList.size
    }

    inner class ActiveMissionViewHolder(itemView: View) : HorizontalRecycleViewPager.PagerViewHolder(itemView) {

        fun bindMission(userChallengesResponseModel: UserChallengesResponseModel) {
            itemView.findViewById<AppCompatTextView>(R.id.itemDashboardActiveMissionTitle)!!.text = userChallengesResponseModel.name
            itemView.findViewById<AppCompatTextView>(R.id.itemDashboardActiveMissionDescription)!!.text = userChallengesResponseModel.description
            itemView.findViewById<AppCompatImageView>(R.id.itemDashboardActiveMissionImage)!!
                    .loadImage(userChallengesResponseModel.image)
            // fromString throws IllegalArgumentException for a null or unrecognised status, so
            // such a model fails here; every recognised status other than ENDED counts as active,
            // including CREATED, OPEN and LOCKED.
            val active = ChallengeStatus.fromString(userChallengesResponseModel.status) != ChallengeStatus.ENDED
            itemView.findViewById<AppCompatButton>(R.id.itemDashboardActiveMissionDoActive)!!.text =
                if (active) {
                    context.getString(R.string.active_challenges_card_button_active)
                } else {
                    context.getString(R.string.active_challenges_card_button_ended)
                }
            // The button forwards taps whether the challenge is active or ended; with no click
            // listener the tap does nothing.
            itemView.findViewById<AppCompatButton>(R.id.itemDashboardActiveMissionDoActive)!!.setOnClickListener {
                clickListener?.onMissionClicked(userChallengesResponseModel)
            }
            // restart is only offered to admins of an ended challenge that is still active
            itemView.findViewById<AppCompatTextView>(R.id.itemDashboardActiveMissionRestart)!!.visibility =
                    if (!active && userChallengesResponseModel.isAdmin && userChallengesResponseModel.isChallengeActive == true) View.VISIBLE else View.GONE
            // The restart listener is attached whether or not the link is shown; in the visibility
            // test above, a null isChallengeActive counts as false.
            itemView.findViewById<AppCompatTextView>(R.id.itemDashboardActiveMissionRestart)!!.setOnClickListener {
                restartListener?.onRestartClicked(userChallengesResponseModel)
            }
        }
    }
}
