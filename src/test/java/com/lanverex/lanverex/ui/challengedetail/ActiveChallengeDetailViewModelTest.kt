/*
 * Tests the detail view model's pure calculations on models parsed from JSON shaped like the
 * server's. These are the per-member contributions against a day's target, the day summary with
 * targets still to come, and a day's percentage. The contributions are also bound into
 * TeamProgressAdapter, so the displayed strings are checked against the computed values.
 */
package com.lanverex.lanverex.ui.challengedetail

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.LinearLayoutManager
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.responseModels.ActiveChallengeDetailModel
import com.lanverex.lanverex.testing.ChallengesTesting
import com.lanverex.lanverex.testing.HomeTesting
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActiveChallengeDetailViewModelTest {

    /**
     * The view model comes from the app's real component, so its injected dependencies are the
     * app's own.
     */
    private val viewModel = MainComponent.instance.challengeDetailComponent.create(ActiveChallengeDetailViewModel::class.java)

    /** A challenge detail as the server sends it. */
    private fun detail(json: String) = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(ActiveChallengeDetailModel::class.java).fromJson(json)!!

    @Test
    fun teamProgressNamesEachContributionAndMeasuresItAgainstTheDayTarget() {
        val challenge = detail("""{"teamMembers": [{"teamMemberId": 1, "name": "Anna Visser"}, {"teamMemberId": 2, "name": "Bram Visser"}],
            "days": [{"day": "2026-03-02", "steps": 3500, "target": 10000, "contributions":
                [{"teamMemberId": 1, "steps": 2500}, {"teamMemberId": 2}, {"teamMemberId": 9, "steps": 1000}]}]}""")
        val context = RuntimeEnvironment.getApplication()

        // Contributions are resolved against the challenge's team members by teamMemberId.
        val progress = viewModel.getTeamMembersProgress(context, challenge.days!![0], challenge)

        // Member 9 is not in teamMembers, so that contribution falls back to "Unknown user"
        // instead of being dropped.
        assertEquals(listOf("Anna Visser", "Bram Visser", "Unknown user"), progress.map { it.fullName })
        // Member 2's contribution has no steps, so its count stays null rather than turning into
        // "0".
        assertEquals(listOf("2500", null, "1000"), progress.map { it.stepsCount })
        // Progress is contribution steps over the day target: 2500 / 10000 = 25 and 1000 / 10000 =
        // 10. A contribution without steps gets no progress.
        assertEquals(listOf(25, null, 10), progress.map { it.progress })
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        list.adapter = TeamProgressAdapter(progress)
        // A row with no steps shows only the name. The others show steps formatted with a dot
        // separator.
        assertEquals(listOf("Anna Visser 2.500", "Bram Visser", "Unknown user 1.000"),
                HomeTesting.boundItems(list).map { ChallengesTesting.texts(it).joinToString(" ") })
    }

    @Test
    fun daySummaryListsTheDaysSoFarThenTheTargetsToGoWhileTheChallengeRuns() {
        val running = detail("""{"dailyTargets": [6000, 7000, 8000], "days": [
            {"day": "2026-03-02", "steps": 6500, "target": 6000, "targetAccomplished": true},
            {"day": "2026-03-03", "steps": 1400, "target": 7000, "targetAccomplished": false}]}""")
        // The summary returns the day rows, the number of targets, and the number to go, as a
        // destructurable triple.
        val (days, targets, toGo) = viewModel.summarizeDays(running)
        // Three daily targets but two days so far, so the third row carries no steps and only its
        // target, 8000.
        assertEquals(listOf(6500, 1400, null), days.map { it.steps })
        assertEquals(listOf(6000, 7000, 8000), days.map { it.target })
        assertEquals(3 to 2, targets to toGo)
        // Day index 1 has 1400 steps against a 7000 target: 1400 / 7000 = 20 percent.
        assertEquals(20, viewModel.getDayPercentage(running.days, 1))

        val failed = detail("""{"isAccomplished": false, "dailyTargets": [6000, 7000, 8000], "days": [
            {"day": "2026-03-02", "steps": 500, "target": 6000, "targetAccomplished": false}]}""")
        // When isAccomplished is false, only the day that happened is listed and the remaining
        // targets are left out.
        assertEquals(listOf(6000), viewModel.summarizeDays(failed).first.map { it.target })
    }
}
