/*
 * Displays a B2B challenge: the company program's image and info link, a status banner, and a
 * ranking list that the user pages through with the previous and next arrows.
 * onCompanyProgramLoaded starts the first ranking load. Each onChallengeRankingLoaded call then
 * stores the neighbouring dates, recomputes the day state, enables the arrows and rebuilds the
 * list. Arrow clicks set prevRequested or nextRequested before requesting a ranking, and those
 * flags steer the next computeDayDirection. Once the challenge has ended, a final ranking ordered
 * by total wins can be shown as an extra step.
 */
package com.lanverex.lanverex.b2b

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.utils.formatNumber
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.dashboard.HomeActivity
import com.lanverex.lanverex.databinding.FragmentB2bChallengeBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.responseModels.B2BChallengeRankingDetailModel
import com.lanverex.lanverex.model.responseModels.B2BCompanyProgramDetailModel
import com.lanverex.lanverex.model.responseModels.B2BProgramRankingEntryModel
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_b2b_challenge.*
import org.threeten.bp.LocalDate

class B2BChallengeFragment : B2BChallengeBaseFragment(), OnSelectionListener {

    /**
     * Neighbouring dates from the last loaded ranking. A null previous date disables the previous
     * arrow.
     */
    private var previousRankingDate: LocalDate? = null
    private var nextRankingDate : LocalDate? = null
    /**
     * Read from HomeActivity once in onViewCreated and compared with "ended" to decide whether the
     * challenge is over.
     */
    private var programStatus: String? = null
    private var b2bViewModel: B2BDetailViewModel? = null
    private var moreInfoUrl: String? = null
    private var companyProgram: B2BCompanyProgramDetailModel? = null
    /**
     * Each arrow click sets its own flag and clears the other. Both are false before the first
     * click.
     */
    private var prevRequested = false
    private var nextRequested = false
    private var isFinalRanking = false
    private var isChallengeEnded = false
    /**
     * Recomputed on every ranking load. The arrow handlers read it to decide whether to pass a
     * date.
     */
    private var dayState = DAY_STATE_NONE

    companion object {
        private const val DAY_STATE_NONE = -1
        private const val DAY_STATE_INITIAL = 0
        private const val DAY_STATE_FINAL = 1
    }

    private fun winsOf(model: B2BProgramRankingEntryModel) = model.totalWins

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dataBinding = DataBindingUtil.inflate<FragmentB2bChallengeBinding>(inflater, R.layout.fragment_b2b_challenge, container, false)
        return dataBinding.apply {
            setSelection(this@B2BChallengeFragment)
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainComponent.instance.inject(this)
        // The view model is scoped to this fragment and built with the B2B component as factory.
        // setViewModel hands it to the base class before any load starts.
        b2bViewModel = ViewModelProviders.of(this, MainComponent.instance.b2BComponent).get(B2BDetailViewModel::class.java)
        b2bViewModel?.let {
            setViewModel(it)
            rvB2BChallenge.layoutManager = LinearLayoutManager(context)
            // Both arrows stay disabled until onChallengeRankingLoaded enables them from the
            // loaded dates.
            imgNextWeek.isEnabled = false
            imgPreviousWeek.isEnabled = false
            programStatus = (activity as HomeActivity).getB2bChallengeStatus()
            loadLatestProgram()
            observeCompanyProgram()
            observeChallengeRanking()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(requireActivity(), "state_b2b_details_screen")
    }

    private fun showBattleInfoDialog() {
        DialogHelper().showConfirmation(requireContext(),
                getString(R.string.b2b_battle_dialog_title),
                getString(if(isChallengeEnded) R.string.b2b_battle_dialog_end_description else R.string.b2b_battle_dialog_description),
                getString(R.string.dialog_title_i_understand),
                getString(R.string.info_read_more),
                listener = object : DialogHelper.ConfirmationListener {
                    // Only a not-confirmed result opens the battle link page.
                    override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
                        if (!confirmed) {
                            openWebPage(requireActivity(), getString(R.string.b2b_battle_dialog_title), getString(R.string.b2b_battle_link))
                        }
                    }
                })

    }


    override fun onSelection(currentView: View) {
        when (currentView.id) {
            R.id.txtLabelTitle -> showBattleInfoDialog()
            R.id.imgNextWeek -> {
                companyProgram?.let {
                    analytics.logEvent("B2B_started_nextday", "group_code", null, it.code)
                }
                nextRequested = true
                prevRequested = false
                // From NONE the next arrow requests step 1 with no date; in the other states it
                // passes nextRankingDate.
                if (dayState == DAY_STATE_NONE) {
                    loadChallengeRanking(1)
                } else {
                    loadChallengeRanking(1, nextRankingDate.toString())
                }
            }
            R.id.imgPreviousWeek -> {
                companyProgram?.let {
                    analytics.logEvent("B2B_started_prevday", "group_code", null, it.code)
                }
                prevRequested = true
                nextRequested = false
                // From FINAL the previous arrow requests step -1 with no date; otherwise it passes
                // previousRankingDate.
                if (dayState == DAY_STATE_FINAL) {
                    loadChallengeRanking(-1)
                } else {
                    loadChallengeRanking(-1, previousRankingDate.toString())
                }
            }
            // Falls back to an empty URL, though the link is only made visible for a non-empty
            // one.
            R.id.txtMoreInfo -> openWebPage(requireActivity(), getString(R.string.gdpr_more_info), moreInfoUrl ?: "")
        }
    }

    override fun onChallengeRankingLoaded(model: B2BChallengeRankingDetailModel?) {
        model?.let {
            // The dates must be stored before isFinalState runs, because that check reads
            // nextRankingDate and has to see this ranking's value.
            previousRankingDate = it.previousRankingDate
            nextRankingDate = it.nextRankingDate
            isFinalRanking = isFinalState(it.status)
            // Example: on the first load dayState is NONE and no arrow has been pressed, so a
            // final ranking gives FINAL and any other ranking gives INITIAL.
            dayState = computeDayDirection(isFinalRanking)
            imgPreviousWeek.isEnabled = previousRankingDate != null
            // A final ranking in NONE keeps next enabled even without a date. Pressing it loads
            // with no date while nextRequested is set, and a final result then moves to FINAL.
            imgNextWeek.isEnabled = nextRankingDate != null || (isFinalRanking && dayState == DAY_STATE_NONE)
            val message = if (updateEndedState(it.status)) {
                // apply is used only for its side effect of switching the banner to success
                // colours; the title string itself becomes the message.
                getString(R.string.b2b_challenge_end_title).apply {
                    rlStatusChallenge.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorBackgroundSuccess))
                    txtStatusChallengeMessage.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextSuccess))
                }
            } else {
                getDayIndexRange().let { range ->
                    getString(R.string.b2b_challenge_day_index, range.first.formatNumber(), range.second.formatNumber())
                }
            }
            txtStatusChallengeMessage.text = message

            // Only the final view re-ranks entries by wins; day views show the entries as loaded.
            if (dayState == DAY_STATE_FINAL) {
                rankEntries(it)
                showFinalRanking()
            } else {
                showRankingDay(it)
            }

            // A new adapter is built on every load, and a missing program status is passed as an
            // empty string.
            rvB2BChallenge.adapter = ChallengeRankingAdapter(it, selectedIndex, programStatus ?: "")
            Logger.debug("state_State", "setRatingData $dayState ${it.rankingDate} ${it.previousRankingDate} ${it.nextRankingDate}")
        }
    }

    /**
     * Receiving the program triggers the first ranking load, so rankings only begin once a program
     * has arrived.
     */
    override fun onCompanyProgramLoaded(program: B2BCompanyProgramDetailModel?) {
        companyProgram = program
        program?.let {
            moreInfoUrl = it.moreInfoUrl
            // The link is never hidden again here, so it stays visible after any earlier non-empty
            // URL.
            if (!moreInfoUrl.isNullOrEmpty()) {
                txtMoreInfo.visibility = View.VISIBLE
            }
            imgB2BClient.loadImage(it.image, false)
            loadChallengeRanking()
            logChallengeEvent(updateEndedState(it.status), it.code)
        }
    }

    /**
     * The result is also stored in isChallengeEnded, which picks the dialog text, so the latest
     * caller's status decides the wording.
     */
    private fun updateEndedState(status: String): Boolean {
        // The challenge counts as ended only when the program status is "ended" and the status is
        // "closed".
        isChallengeEnded = programStatus == "ended" && status == "closed"
        return isChallengeEnded
    }

    private fun logChallengeEvent(isEnded: Boolean, code: String) {
        if (isEnded) {
            analytics.logEvent("B2B_ended", "group_code", null, code)
        } else {
            analytics.logEvent("B2B_started", "group_code", null, code)
        }
    }

    /**
     * Needs the same ended and closed pair as updateEndedState, plus no later ranking day.
     */
    private fun isFinalState(status: String): Boolean {
        return programStatus == "ended" && status == "closed" && nextRankingDate == null
    }

    // Works out the next day state from the current state and the last navigation direction.
    private fun computeDayDirection(final: Boolean): Int {
        // The checks run in order, so pressing previous while in NONE gives INITIAL even when the
        // ranking is final.
        val finalDirection = if ((dayState == DAY_STATE_NONE && prevRequested)) {
            DAY_STATE_INITIAL
        } else if (dayState == DAY_STATE_NONE && final) {
            DAY_STATE_FINAL
        } else if ((dayState == DAY_STATE_FINAL && prevRequested) || (dayState == DAY_STATE_INITIAL && nextRankingDate == null && nextRequested)) {
            DAY_STATE_NONE
        } else {
            DAY_STATE_INITIAL
        }
        return finalDirection
    }

    private fun showFinalRanking() {
        txtDayLabel.text = getString(R.string.b2b_final_ranking)
        imgPreviousWeek.visibility = View.VISIBLE
        imgNextWeek.visibility = View.GONE
        txtDaySubLabel.visibility = View.GONE
    }

    private fun showRankingDay(model: B2BChallengeRankingDetailModel) {
        imgPreviousWeek.visibility = View.VISIBLE
        imgNextWeek.visibility = View.VISIBLE
        txtDaySubLabel.visibility = View.VISIBLE
        // The pair's first value is only compared with 0 below, and its second value is the label
        // text.
        val rankingDay = DateUtils.getRelativeDayLabel(model.rankingDate, requireContext())
        txtDayLabel.text = rankingDay.second
        // When the first value is 0, the sub-label shows the last calculation time; any other day
        // shows its lower-cased day and month.
        txtDaySubLabel.text = if (rankingDay.first == 0) {
            getString(R.string.b2b_challenge_updated_at, formatLastCalculation(model.lastCalculationDate))
        } else {
            DateUtils.formatDate(model.rankingDate, "d MMMM").toLowerCase()
        }
    }

    // Sorts entries by wins, highest first; entries with equal wins share a rank.
    private fun rankEntries(model: B2BChallengeRankingDetailModel) {
        model.entries.let { entryList ->
            if(entryList.size > 1) {
                // Sorting is skipped for zero or one entry, and the sorted list replaces the
                // model's entries.
                model.entries = entryList.sortedByDescending { winsOf(it) }
            }
        }
        var i = 1
        var win = model.entries.firstOrNull()?.totalWins ?: 0
        var index = 0
        var rank = 0
        for (item in model.entries) {
            // The rank moves to the current position only when wins drop, so ties share a rank.
            // Example: wins 10, 10, 7 give ranks 1, 1, 3.
            if(index == 0 || win > item.totalWins) {
                rank = i
            }
            win = item.totalWins
            // The rank is written into the model's entries, which the adapter shows afterwards.
            item.ranking = rank
            Logger.debug("rank", "$win, $rank")
            index++
            i++
        }
    }
}
