/*
 * Shows one circular progress item per WeekDayItem in a RecyclerView; setDayList swaps the whole
 * list and rebinds every row.
 */
package com.lanverex.lanverex.dashboard

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.lanverex.views.CustomCircularProgressbar
import com.lanverex.actifymove.R

class WeekActivityAdapter(
        private var dayList: List<WeekDayItem>
) : RecyclerView.Adapter<WeekActivityAdapter.WeekActivityViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekActivityViewHolder {
        return WeekActivityViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_week_activity, parent, false)
        )
    }

    override fun onBindViewHolder(holder: WeekActivityViewHolder, position: Int) {
        holder.bindDayItem(dayList[position])
    }

    fun setDayList(list: List<WeekDayItem>) {
        this.dayList = list
        // notifyDataSetChanged is needed because the list is replaced wholesale, with no record of
        // which days changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    class WeekActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindDayItem(dayItem: WeekDayItem) {
            // An achieved day shows a full ring and no day label, and returns before any partial
            // progress is set.
            if (dayItem.isTargetAchieved) {
                itemView.findViewById<TextView>(R.id.itemDashboardWeekActivity)!!.visibility = View.GONE
                itemView.findViewById<CustomCircularProgressbar>(R.id.itemDashboardWeekProgressLayout)!!
                        .setFullProgress(true)
                return
            }

            itemView.findViewById<CustomCircularProgressbar>(R.id.itemDashboardWeekProgressLayout)!!
                    .setProgress(dayItem.progress, true)
            itemView.findViewById<TextView>(R.id.itemDashboardWeekActivity)!!.apply {
                // Visibility is reset here because holders are recycled: a row that last showed an
                // achieved day still has its label GONE.
                visibility = View.VISIBLE
                text = dayItem.weekDay
            }
        }
    }
}
