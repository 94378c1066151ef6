/*
 * Holds the week navigation arithmetic for the overview and fetches challenge status for a date
 * range from ChallengeRepository. Each repository callback wraps its result or error in a
 * ResultHolder and publishes it through one LiveData, which the UI reads through the read-only
 * challengeStatusLiveData. Dates arrive as ISO strings and are parsed with LocalDate.parse, which
 * throws on malformed input.
 */
package com.lanverex.lanverex.ui.weekoverview

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.b2b.ChallengeRepository
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel

import kotlin.Pair

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class WeekOverviewViewModel(private val userChallengesApiRepository: ChallengeRepository) : ViewModel() {

    var weekOffset: Int = 1
    private var loading = false


    private val mutableChallengeStatusLiveData = MutableLiveData<ResultHolder<ChallengeStatusModel>>()

    val challengeStatusLiveData: LiveData<ResultHolder<ChallengeStatusModel>>
        get() = mutableChallengeStatusLiveData


    private fun loadChallengeStatus(startDate: String, endDate: String, challengeId: Int) {
        userChallengesApiRepository.getChallengeStatus(
            challengeId, startDate, endDate, object : ChallengeRepository.ChallengeStatusCallback {
                override fun onSuccess(challengeStatusModel: ChallengeStatusModel) {
                    loading = false
                    // Assigning value requires the main thread, so this relies on the repository
                    // calling back there.
                    mutableChallengeStatusLiveData.value = ResultHolder.success(challengeStatusModel)
                }

                override fun onError(error: Throwable) {
                    loading = false
                    mutableChallengeStatusLiveData.value = ResultHolder.failure(error)

                }
            })
    }

    fun countWeeks(startDate: String, endDate: String): Long {
        val from = LocalDate.parse(startDate)
        val to = LocalDate.parse(endDate)
        // Counts whole weeks between the dates and adds one for the starting week; for example,
        // dates 13 days apart give 1 + 1 = 2, and the same date twice gives 0 + 1 = 1.
        return ChronoUnit.WEEKS.between(from, to) + 1
    }


    /**
     * A null date gives null in its slot of the pair. The month abbreviation follows
     * DateUtils.locale.
     */
    fun formatDateRange(start: LocalDate?, end: LocalDate?) : Pair<String?,String?> {
        val formatter = DateTimeFormatter.ofPattern("dd MMM", DateUtils.locale)
        return Pair(start?.format(formatter), end?.format(formatter))
    }

    fun previousWeekStart(startDate: String) : LocalDate{
        // Moves back exactly seven days.
        return ChronoUnit.WEEKS.addTo(LocalDate.parse(startDate), -1)
    }

    fun nextWeekStart(startDate: String) : LocalDate{
        return ChronoUnit.WEEKS.addTo(LocalDate.parse(startDate), 1)
    }

    fun weekEndDate(weekStart: LocalDate) : LocalDate{
        // Adding 6 days gives the last day of a seven-day range that includes weekStart.
        return weekStart.plusDays(6)
    }

    fun requestChallengeStatus(startDate: String, endDate: String, challengeId : Int) {
        if (!loading) {
            loadChallengeStatus(startDate, endDate, challengeId)
        }
    }

    /**
     * Returns the neighbouring offset without storing it in weekOffset.
     */
    fun previousWeekOffset(): Int {
        return weekOffset - 1
    }

    fun nextWeekOffset(): Int {
        return weekOffset + 1
    }
}
