/*
 * Shows the group ranking of a B2B challenge as a list, using one of two row layouts for the whole
 * list. The page index, program status and ranking status are read once at construction to choose
 * between the ended-challenge layout and the active one. onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder passes it the entry at the same position. Both holders reset each
 * view they touch on every bind, and they show the current user's group name in a semibold font.
 */
package com.lanverex.lanverex.b2b

import android.annotation.SuppressLint
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BProgramRankingEntryModel
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.lanverex.views.CustomStepProgressbar
import com.lanverex.actifymove.R

class ChallengeRankingAdapter(
    private val data: B2BChallengeRankingDetailModel,
    private val currentPageIndex: Int,
    private val programStatus: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TYPE_ values are the view types returned by getItemViewType, while DISPLAY_ values are only
     * compared with displayMode inside ActiveChallengeViewHolder.
     */
    companion object {
        private const val TYPE_END_CHALLENGE: Int = 0
        private const val TYPE_ACTIVATE_CHALLENGE: Int = 1
        private const val DISPLAY_END_CHALLENGE: Int = 2
        private const val DISPLAY_ACTIVATE_CHALLENGE: Int = 1
    }

    /**
     * This must stay declared before showEnded, because initializers run in order and
     * isChallengeEnded reads status while showEnded is being initialized.
     */
    private var status = data.status
    /**
     * Page index 0 gives DISPLAY_END_CHALLENGE (2), and any other page gives
     * DISPLAY_ACTIVATE_CHALLENGE (1).
     */
    private var displayMode: Int = if (isFirstPage()) DISPLAY_END_CHALLENGE else DISPLAY_ACTIVATE_CHALLENGE
    private var showEnded = isChallengeEnded()

    /**
     * All three conditions must hold, so page index 1 with an "ended" program and a "closed"
     * status still gives false and uses the active layout.
     */
    private fun isChallengeEnded(): Boolean = isFirstPage() && programStatus == "ended" && status == "closed"

    private fun isFirstPage(): Boolean = (currentPageIndex == 0)

    override fun getItemCount(): Int {
        return data.entries.size
    }

    /**
     * Every position gets the same type, so one list never mixes the two layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return if (showEnded) TYPE_END_CHALLENGE else TYPE_ACTIVATE_CHALLENGE
    }

    /**
     * index stays below entries.size because getItemCount reports that size, and a holder of any
     * other class causes an exception.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {

        if (holder is ActiveChallengeViewHolder) {
            val rankInfo = data.entries[index]

            holder.bind(rankInfo)
        } else if (holder is EndChallengeViewHolder) {
            val rankInfo = data.entries[index]
            holder.bind(rankInfo)
        } else {
            throw IllegalStateException("Unknown ViewHolder")
        }

    }

    override fun onCreateViewHolder(group: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            TYPE_END_CHALLENGE -> {
                val view = LayoutInflater.from(group.context)
                    .inflate(R.layout.item_b2b_end_challenge, group, false)
                EndChallengeViewHolder(view)
            }

            TYPE_ACTIVATE_CHALLENGE -> {
                val view = LayoutInflater.from(group.context)
                    .inflate(R.layout.item_b2b_active_challenge, group, false)
                ActiveChallengeViewHolder(view)
            }

            else -> throw IllegalArgumentException("Not mapped ViewType")
        }

    }


    inner class EndChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(rankInfo: B2BProgramRankingEntryModel) {
            with(itemView) {
                findViewById<AppCompatTextView>(R.id.txtGroupIndexEC)!!.text = rankInfo.ranking.formatNumber()
                findViewById<AppCompatTextView>(R.id.txtGroupNameEC)!!.text = rankInfo.groupName
                findViewById<AppCompatTextView>(R.id.txtGroupDetailEC)!!.text = resources.getString(
                    R.string.b2b_challenge_result_goal_achive, rankInfo.groupMemberCount.formatNumber()
                )


                // The grey star and zero wins are written first so that a recycled row cannot keep
                // a previous winner's gold star; totalWins 3 then switches to gold and "3", while
                // 0 leaves grey and "0".
                findViewById<AppCompatImageView>(R.id.imgAchievementEC)!!.setImageResource(R.drawable.ic_grey_star)

                findViewById<AppCompatTextView>(R.id.txtTotalWinsEC)!!.text = "0"


                if (rankInfo.totalWins > 0) {
                    findViewById<AppCompatImageView>(R.id.imgAchievementEC)!!.setImageResource(R.drawable.ic_gold_star)
                    findViewById<AppCompatTextView>(R.id.txtTotalWinsEC)!!.text = rankInfo.totalWins.formatNumber()
                }

                // Group codes are compared ignoring case, so "ab" and "AB" both mark the current
                // user's group in semibold.
                val bold = ResourcesCompat.getFont(context,
                    if (rankInfo.groupCode.equals(data.currentUserGroupCode, ignoreCase = true)) R.font.gilroy_semibold else R.font.gilroy_regular)
                findViewById<AppCompatTextView>(R.id.txtGroupNameEC)!!.typeface = bold

            }
        }
    }


    inner class ActiveChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(rankInfo: B2BProgramRankingEntryModel) {
            with(itemView) {
                findViewById<AppCompatTextView>(R.id.txtGroupIndex)!!.text = rankInfo.ranking.formatNumber()
                findViewById<AppCompatTextView>(R.id.txtGroupName)!!.text = rankInfo.groupName
                // Exactly one target uses the singular day_goal string, while 0, 2 or more use
                // day_goals.
                val goal = if (rankInfo.accomplishedTargets != 1) {
                    "${rankInfo.accomplishedTargets.formatNumber()} ${resources.getString(R.string.day_goals)}"
                } else {
                    "${rankInfo.accomplishedTargets.formatNumber()} ${resources.getString(R.string.day_goal)}"
                }

                findViewById<AppCompatTextView>(R.id.txtGroupDetail)!!.text =
                    resources.getString(R.string.b2b_challenge_item_goal_achive, rankInfo.groupMemberCount.formatNumber(), goal)

                // score is used both for the percentage text and for the progress value, so score
                // 75 shows the formatted 75 followed by "%".
                findViewById<AppCompatTextView>(R.id.txtGroupGoalPercentage)!!.text = "${rankInfo.score.formatNumber()}%"
                findViewById<CustomStepProgressbar>(R.id.challengeDetailsStepsProgress)!!.setStepsProgress(rankInfo.score)

                // These are defaults; each branch below sets the star and the progress again, so
                // those later calls decide what is shown.
                findViewById<AppCompatImageView>(R.id.imgAchievement)!!.setImageResource(R.drawable.ic_grey_star)
                findViewById<AppCompatTextView>(R.id.txtTotalWins)!!.text = rankInfo.totalWins.formatNumber()

                Logger.debug("page_type", "type: $displayMode")

                // A gold star needs at least one win and rank 1 together; for example, rank 1 with
                // 2 wins on page index 1 with status "closed" turns gold, while the same entry on
                // page index 0 stays grey.
                if (rankInfo.totalWins > 0 && rankInfo.ranking == 1) {

                    // The winner is only highlighted on a closed, non-first page
                    if (displayMode == DISPLAY_ACTIVATE_CHALLENGE && status == "closed") {

                        findViewById<AppCompatImageView>(R.id.imgAchievement)!!.setImageResource(R.drawable.ic_gold_star)
                        findViewById<CustomStepProgressbar>(R.id.challengeDetailsStepsProgress)!!.setStepProgress(rankInfo.score, true)

                    } else {
                        findViewById<AppCompatImageView>(R.id.imgAchievement)!!.setImageResource(R.drawable.ic_grey_star)
                        findViewById<CustomStepProgressbar>(R.id.challengeDetailsStepsProgress)!!.setStepsProgress(rankInfo.score)
                    }

                } else {
                    findViewById<AppCompatImageView>(R.id.imgAchievement)!!.setImageResource(R.drawable.ic_grey_star)
                    findViewById<CustomStepProgressbar>(R.id.challengeDetailsStepsProgress)!!.setStepsProgress(rankInfo.score)


                }
                val bold = ResourcesCompat.getFont(context,
                    if (rankInfo.groupCode.equals(data.currentUserGroupCode, ignoreCase = true)) R.font.gilroy_semibold else R.font.gilroy_regular)
                findViewById<AppCompatTextView>(R.id.txtGroupName)!!.typeface = bold

            }
        }
    }
}
