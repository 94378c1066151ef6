/*
 * Shows one row per challenge day in a RecyclerView, each with a day label, a steps text and
 * either a progress bar or a completion image. Rows bind straight from the backing list, and
 * replaceData swaps that list's contents and redraws every row. For today's row the step count
 * passed in at construction replaces the stored steps. The steps text is hidden for days before
 * startDate.
 */
package com.lanverex.lanverex.ui.weekoverview

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanverex.lanverex.model.responseModels.ChallengeDaysModel
import com.lanverex.lanverex.ui.weekoverview.DayNameHelper.dayName
import com.lanverex.lanverex.ui.weekoverview.DayNameHelper.isToday
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.lanverex.utils.percentOf
import com.lanverex.lanverex.views.StepProgressBar
import com.lanverex.actifymove.R

import org.threeten.bp.LocalDate

class WeekOverviewAdapter(private val data: MutableList<ChallengeDaysModel>,
                          private val todaySteps: Int,
                          private val startDate: LocalDate?) : RecyclerView.Adapter<WeekOverviewAdapter.DayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        return DayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_week_overview, parent, false))
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    /**
     * Clears and refills the very list given to the constructor, so a caller still holding that
     * list sees it change; notifyDataSetChanged then rebinds every row.
     */
    fun replaceData(newData: List<ChallengeDaysModel>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    inner class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // The layout's own colours, for the days other than today when a holder is reused.
        private val dayNameColors = view.findViewById<TextView>(R.id.txtDayName)!!.textColors

        fun bind(challengeDaysModel: ChallengeDaysModel) {
            // A var because today's row overwrites it with todaySteps; null steps or a null target
            // count as 0.
            var dayStepsComplete: Int = challengeDaysModel.steps ?: 0
            val dayTargetComplete: Int = challengeDaysModel.target ?: 0

            if (isToday(challengeDaysModel.day)) {

                itemView.findViewById<TextView>(R.id.txtDayName)!!.text = itemView.context.getString(R.string.today)
                itemView.findViewById<TextView>(R.id.txtDayName)!!.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorTextTitle))
                dayStepsComplete = todaySteps

                // Set back to visible because a reused holder may still carry GONE from a future
                // day.
                itemView.findViewById<TextView>(R.id.tvSteps)!!.visibility = View.VISIBLE

            } else {
                itemView.findViewById<TextView>(R.id.txtDayName)!!.text = dayName(challengeDaysModel)
                itemView.findViewById<TextView>(R.id.txtDayName)!!.setTextColor(dayNameColors)


                // Future days are hidden, and so are days before startDate when it is set. A null
                // day matches neither test and stays visible. For example, with startDate on a
                // Wednesday, that week's Monday and Tuesday rows lose their steps text.
                if (challengeDaysModel.day?.isAfter(LocalDate.now()) == true || startDate?.let { challengeDaysModel.day?.isBefore(it) } == true) {
                    itemView.findViewById<TextView>(R.id.tvSteps)!!.visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tvSteps)!!.visibility = View.VISIBLE
                }
            }

            /**
             * To avoid that the user sees 0 steps, a different text is shown.
             */
            if (dayStepsComplete == 0) {
                itemView.findViewById<TextView>(R.id.tvSteps)!!.text = itemView.context.getString(R.string.week_overview_steps_not_received)
            } else {
                itemView.findViewById<TextView>(R.id.tvSteps)!!.text = itemView.context.getString(R.string.week_overview_steps, dayStepsComplete.formatNumber(), dayTargetComplete.formatNumber())
            }

            // Uses dayStepsComplete, which may hold todaySteps, but passes the raw nullable target
            // rather than the 0-defaulted one.
            val targetPercentage = dayStepsComplete.percentOf(challengeDaysModel.target)

            // Only an explicit true shows the completion image; false or null shows the bar.
            if (challengeDaysModel.targetAccomplished == true) {

                itemView.findViewById<StepProgressBar>(R.id.stepProgress)!!.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.stepProgressComplete)!!.visibility = View.VISIBLE

            } else {
                itemView.findViewById<ImageView>(R.id.stepProgressComplete)!!.visibility = View.GONE
                itemView.findViewById<StepProgressBar>(R.id.stepProgress)!!.visibility = View.VISIBLE
            }

            // Progress is set whether or not the bar is visible.
            itemView.findViewById<StepProgressBar>(R.id.stepProgress)!!.setProgress(targetPercentage)
        }
    }
}
