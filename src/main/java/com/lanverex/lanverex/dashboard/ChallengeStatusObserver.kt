/*
 * Renders a loaded challenge status on the dashboard: today's step target, the week number and
 * completed days, the animated progress ring and the week grid. It then starts the progress
 * calculation and posts a delayed ChallengeProgressRunnable. Every result, success or failure,
 * stores the sync time, ends the refresh and may show the rating dialog.
 */
package com.lanverex.lanverex.dashboard

import android.arch.lifecycle.Observer
import android.os.Handler
import android.view.View
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.model.ResultHolder
import com.lanverex.lanverex.model.responseModels.ChallengeStatusModel
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_dashboard.*

internal class ChallengeStatusObserver(val fragment: DashboardFragment) : Observer<ResultHolder<ChallengeStatusModel>> {

    override fun onChanged(result: ResultHolder<ChallengeStatusModel>?) {
        fragment.hideLoading()
        fragment.completeRefresh()

        // This is stored before success is checked, so a failed load still moves the last-synced
        // time that updateRefreshTime displays.
        fragment.sharedPrefsHelper.putLong("last_sync_date", System.currentTimeMillis())

        if (result != null && result.isSuccess()) {
            // hasIntervals is a fragment field also read by computeTargetSteps, updateWeekDetails
            // and the daily-target step below, so it has to be set before any of them runs.
            if (result.value != null && !result.value?.intervals.isNullOrEmpty())
                fragment.hasIntervals = true else fragment.hasIntervals = false

            var stepTarget = fragment.computeTargetSteps(result.value, fragment.hasIntervals)

            if (fragment.hasIntervals) {
                val daysCompleted = fragment.dashboardViewModel.countCompletedDays(result.value)

                fragment.dashboardWeekDetails.text =
                        fragment.getString(R.string.overview_target_days, daysCompleted)
            }

            fragment.dashboardTxtTodayTarget.text =
                    fragment.getString(R.string.overview_today_steps_target, stepTarget)

            val weekStart = DateUtils.getWeekStart(result.value?.startDate)
            fragment.dashboardWeek.text =
                    fragment.getString(R.string.overview_week_number,
                            fragment.dashboardViewModel.weeksSince(weekStart))
            fragment.analytics.logEvent("tab_overzicht", "week_number", null,
                    fragment.dashboardViewModel.weeksSince(weekStart))
            // A status without a startDate is treated as an error. The progress parts are then
            // skipped, but the target text, the week text and the daily target are still applied.
            result.value?.let {
                if (it.startDate == null) {
                    fragment.handleError(IllegalArgumentException())
                } else {
                    fragment.dashboardViewModel.setChallengeStatus(it)
                    fragment.dashboardTxtTodaySteps.setProgressText(fragment.todayStepsViewModel?.steps)

                    val progressStat =
                            fragment.dashboardViewModel.percentOf(fragment.todayStepsViewModel?.steps
                                    ?: 0, stepTarget)

                    // The ring is reset to zero so it animates up from empty to the new value each
                    // time.
                    fragment.dashboardstepsProgressbar.setProgressValue(0f)

                    fragment.imgInfo.visibility = View.GONE

                    fragment.dashboardstepsProgressbar.setProgressWithAnimation(progressStat.toFloat())

                    if (fragment.hasIntervals)
                        fragment.updateWeekDetails(it, progressStat >= 100)

                    fragment.calculateProgress(it)

                    // Runs 1500 ms later on this thread's looper and shows the info icon that was
                    // hidden above.
                    Handler().postDelayed(ChallengeProgressRunnable(progressStat, this, stepTarget), 1500)
                }
            }
            // Stores the first interval's target, or 0, before applyDailyStepsTarget reads it.
            if (fragment.hasIntervals)
                fragment.sharedPrefsHelper.putInt("DAILY_STEPS_TARGET"
                        , result.value?.intervals?.get(0)?.target ?: 0)

            fragment.applyDailyStepsTarget()
        } else {
            Logger.debug(fragment.logTag, "Get user challenge details API failed")
            fragment.handleError(result?.error)
        }
        fragment.showRatingDialogIfNeeded()
        // completeRefresh runs twice. The first call, at the top, shows the previous sync time.
        // This call shows the time stored in this pass.
        fragment.completeRefresh()
    }
}
