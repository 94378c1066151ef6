/*
 * Shows team members' progress in a RecyclerView. Each row inflates the team progress item layout,
 * and its holder fills in the photo, name, formatted step count and progress bar from one
 * TeamMemberProgress. setItems can swap in a new list later.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanverex.lanverex.utils.formatIntegerString
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.views.CustomStepProgressbar
import com.lanverex.actifymove.R

class TeamProgressAdapter(data: List<TeamMemberProgress>) : RecyclerView.Adapter<TeamProgressAdapter.TeamProgressViewHolder>() {
    private var items: List<TeamMemberProgress> = data

    /**
     * Replaces the list reference, not its contents, and redraws every row, because
     * notifyDataSetChanged carries no diff.
     */
    fun setItems(teamChallengeStepsProgressModelList: List<TeamMemberProgress>) {
        items = teamChallengeStepsProgressModelList
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TeamProgressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout
                    .item_custom_progressbar_team_challenge_details, parent, false))

    override fun onBindViewHolder(holder: TeamProgressViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class TeamProgressViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup uses !!, so a layout missing any of these IDs throws here.
         */
        fun bind(item: TeamMemberProgress) {
            view.findViewById<ImageView>(R.id.imgUserProfile)!!.loadImage(item.profileImageUrl, true)
            view.findViewById<AppCompatTextView>(R.id.challengeDetailsUserName)!!.text = item.fullName
            view.findViewById<AppCompatTextView>(R.id.challengeDetailsSteps)!!.text = item.stepsCount?.formatIntegerString()
            // A null progress leaves the bar untouched rather than resetting it.
            item.progress?.let { view.findViewById<CustomStepProgressbar>(R.id.challengeDetailsStepsProgress)!!.setStepsProgress(it) }
        }
    }
}
