/*
 * Checks ChallengeTypeHelper.challengeType on three pairs of team sizes, one for each outcome from
 * 1 to 3.
 */
package com.lanverex.lanverex.ui.challengedetail

import org.junit.Assert.assertEquals
import org.junit.Test

class ChallengeTypeHelperTest {

    /** 1 starts alone at once, 2 is a team, 3 lets the user choose (ChallengeTypePickerActivity). */
    @Test
    fun teamSizesTellSoloTeamOrEither() {
        assertEquals(1, ChallengeTypeHelper.challengeType(1, 1))
        assertEquals(3, ChallengeTypeHelper.challengeType(1, 3))
        assertEquals(2, ChallengeTypeHelper.challengeType(2, 4))
    }
}
