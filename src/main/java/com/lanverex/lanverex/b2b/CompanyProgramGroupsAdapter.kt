/*
 * Lists the groups of a company program, one row per entry in data.groups, using the pre-challenge
 * row layout. Each row shows the group name and its formatted member count through a format
 * string. The name turns semibold when the group's code matches the current user's group code,
 * ignoring case.
 */
package com.lanverex.lanverex.b2b

import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.model.responseModels.B2BCompanyGroupModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.actifymove.R

class CompanyProgramGroupsAdapter(private val data: B2BCompanyProgramDetailModel) : RecyclerView.Adapter<CompanyProgramGroupsAdapter.GroupViewHolder>() {

    override fun onCreateViewHolder(group: ViewGroup, type: Int): GroupViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.item_b2b_pre_challenge, group, false)
        return GroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Positions passed to onBindViewHolder run from 0 to this count minus one, so the lookup
        // in data.groups stays in range; an empty list shows no rows.
        return data.groups.count()
    }

    override fun onBindViewHolder(holder: GroupViewHolder, index: Int) {
        val participantGroup = data.groups[index]
        holder.bind(participantGroup)
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(participantGroup: B2BCompanyGroupModel) {
            with(itemView) {
                findViewById<AppCompatTextView>(R.id.txtGroupName)!!.text = participantGroup.name
                findViewById<AppCompatTextView>(R.id.txtGroupDetail)!!.text =
                    resources.getString(R.string.b2b_overview_pre_challenge_item_goal_achive, participantGroup.memberCount.formatNumber())

                // The font is set on every bind, not only for the matching group, so a recycled
                // row cannot keep a semibold name from an earlier group.
                val bold = ResourcesCompat.getFont(context,
                    if (participantGroup.code.equals(data.currentUserGroupCode, ignoreCase = true)) R.font.gilroy_semibold else R.font.gilroy_regular)
                findViewById<AppCompatTextView>(R.id.txtGroupName)!!.typeface = bold
            }
        }
    }
}
