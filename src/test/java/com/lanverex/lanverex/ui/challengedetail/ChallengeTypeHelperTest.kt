package com.lanverex.lanverex.ui.challengedetail

import org.junit.Assert.assertEquals
import org.junit.Test

class StepProgressHelperTest {

    /** 1 starts alone at once, 2 is a team, 3 lets the user choose (ChallengeTypePickerActivity). */
    @Test
    fun teamSizesTellSoloTeamOrEither() {
        assertEquals(1, StepProgressHelper.computeProgressState(1, 1))
        assertEquals(3, StepProgressHelper.computeProgressState(1, 3))
        assertEquals(2, StepProgressHelper.computeProgressState(2, 4))
    }
}
