/*
 * Checks which of the user's challenges the challenges tab offers. filterChallenges takes the full
 * list together with the challenge that findFirstChallengeWithCode picks from it, and keeps only
 * the ones that may still be joined.
 */
package com.lanverex.lanverex.discover

import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentViewModelTest {

    private val viewModel = MainComponent.instance.discoverComponent.create(DiscoverFragmentViewModel::class.java)

    /**
     * The code fills two fields of the model; only the status and the active flag vary between
     * cases.
     */
    private fun challenge(code: String, status: String, active: Boolean? = true) =
            UserChallengesResponseModel(null, code, null, null, code, "TeamSteps", status, null, active)

    /** What the challenges tab offers; nothing left shows the empty view. */
    @Test
    fun discoverOffersOpenLockedAndEndedChallengesExceptTheStepGoal() {
        // Of these seven, four drop out: the running one, the created one, the one with a null
        // active flag and goalsteps_main. That leaves three, in input order.
        val all = listOf(challenge("goalsteps_main", "open"), challenge("walk_week", "ended"), challenge("team_city_walk", "running"),
                challenge("flex_walk", "created"), challenge("step_marathon", "locked"), challenge("old_walk", "open", active = null),
                challenge("city_walk", "open"))

        val offered = viewModel.filterChallenges(all, viewModel.findFirstChallengeWithCode(all))

        assertEquals(listOf("walk_week", "step_marathon", "city_walk"), offered!!.map { it.challengeCode })
        val taken = listOf(challenge("goalsteps_main", "running"), challenge("walk_week", "running"))
        // When every challenge is taken, the result is an empty list rather than null, so the
        // empty view can show.
        assertEquals(emptyList<String>(), viewModel.filterChallenges(taken, viewModel.findFirstChallengeWithCode(taken))!!.map { it.challengeCode })
    }
}
