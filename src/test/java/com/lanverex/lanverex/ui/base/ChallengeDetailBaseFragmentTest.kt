/*
 * Checks how createStatusFragment picks a detail screen from a challenge's status. It builds one
 * fixed challenge model and varies only the status string. Only the name in the second half of the
 * returned pair is compared.
 */
package com.lanverex.lanverex.ui.base

import com.lanverex.lanverex.model.responseModels.UserChallengesResponseModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChallengeDetailBaseFragmentTest {

    /**
     * Every value except the status is fixed, so the screen choice can depend on nothing but the
     * status.
     */
    private fun screenFor(status: String?) = ChallengeDetailBaseFragment.createStatusFragment(
            UserChallengesResponseModel(4, "City walk", null, null, "team_city_walk", "TeamSteps", status, null, true)).second

    /** Running and ended challenges show their days; the others, the team. */
    @Test
    fun challengeStatusPicksTheDetailScreen() {
        assertEquals("ActiveChallengeDetailFragment", screenFor("running"))
        assertEquals("ActiveChallengeDetailFragment", screenFor("ended"))
        assertEquals("TeamChallengeStatusFragment", screenFor("created"))
        assertEquals("TeamChallengeStatusFragment", screenFor("open"))
    }
}
