/*
 * Renders one row per day of a challenge week, each showing the day's steps, its target and either
 * a progress bar or a status icon. bind reads a DaysItemModel, parses its date, works out the
 * percent of target reached, and then picks one of three display states. It leaves early from the
 * first two states.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanverex.lanverex.model.responseModels.DaysItemModel
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.lanverex.utils.percentOf
import com.lanverex.lanverex.views.StepProgressBar
import com.lanverex.actifymove.R
import org.threeten.bp.LocalDate

class WeekOverviewAdapter(private val data: List<DaysItemModel>, private val isAccomplished: Boolean?) : RecyclerView.Adapter<WeekOverviewAdapter.WeekOverviewViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekOverviewViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_week_overview, parent, false)
        return WeekOverviewViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: WeekOverviewViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    inner class WeekOverviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set once when the holder is created, not at each bind, so a holder kept across midnight
         * compares against the earlier date.
         */
        private val today = LocalDate.now()

        fun bind(daysItemModel: DaysItemModel) {
            // A null step count is treated as 0, and that 0 also feeds the percentage below.
            val steps = daysItemModel.steps ?: 0
            // Step count is only shown for items that carry a day
            val day = daysItemModel.day?.run {
                // Expects ISO yyyy-MM-dd text, since LocalDate.parse with no formatter throws on
                // any other format.
                val date = LocalDate.parse(this)
                val textView = itemView.findViewById<TextView>(R.id.tvSteps)!!
                textView.text = itemView.context.getString(R.string.mission_active_steps, steps.formatNumber())
                textView.visibility = View.VISIBLE
                date
            } ?: run {
                itemView.findViewById<TextView>(R.id.tvSteps)!!.visibility = View.GONE
                null
            }
            itemView.findViewById<TextView>(R.id.txtDayName)!!.text = itemView.context.getString(R.string.mission_active_steps, daysItemModel.target?.formatNumber())
            val targetProgress = steps.percentOf(daysItemModel.target)

            (daysItemModel.targetAccomplished == true).run {
                // A null targetAccomplished counts as false. Each branch sets the icon background
                // and both visibilities, because recycled holders keep the previous row's state.
                if (!this) {
                    // A past day whose target was not reached is marked as failed
                    if (day != null && day.isBefore(today)) {
                        itemView.findViewById<ImageView>(R.id.stepProgressComplete)!!.apply {
                            setBackgroundResource(R.drawable.challenge_detail_failed)
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<StepProgressBar>(R.id.stepProgress)!!.apply {
                            visibility = View.GONE
                            setProgress(targetProgress)
                        }
                        // run is inline, so this return leaves bind itself, not just the lambda.
                        return
                    }
                    itemView.findViewById<ImageView>(R.id.stepProgressComplete)!!.apply {
                        setBackgroundResource(R.drawable.circular_small_full)
                        visibility = View.GONE
                    }
                    itemView.findViewById<StepProgressBar>(R.id.stepProgress)!!.apply {
                        visibility = View.VISIBLE
                        setProgress(targetProgress)
                    }
                    return
                }
                // Reached only when the target was accomplished, whatever the date: the
                // full-circle icon is shown and the bar is hidden.
                itemView.findViewById<ImageView>(R.id.stepProgressComplete)!!.apply {
                    setBackgroundResource(R.drawable.circular_small_full)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<StepProgressBar>(R.id.stepProgress)!!.apply {
                    visibility = View.GONE
                    setProgress(targetProgress)
                }
            }
        }
    }

}
