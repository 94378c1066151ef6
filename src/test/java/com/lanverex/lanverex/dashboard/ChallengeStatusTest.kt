/*
 * Checks that ChallengeStatus maps each value to its server text and back with nothing lost, and
 * that any other text is refused with an exception.
 */
package com.lanverex.lanverex.dashboard

import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class ChallengeStatusTest {

    @Test
    fun serverStatusTextsMapBothWaysAndOthersAreRefused() {
        assertEquals(listOf("created", "started", "running", "ended", "open", "locked"),
                ChallengeStatus.values().map { ChallengeStatus.toApiString(it) })
        ChallengeStatus.values().forEach { assertEquals(it, ChallengeStatus.fromString(ChallengeStatus.toApiString(it))) }
        // Null, a different letter case and an unknown status all have to throw. A value that maps
        // without throwing reaches fail, which ends the test.
        listOf(null, "Running", "waiting_to_start").forEach {
            try {
                ChallengeStatus.fromString(it)
                fail("$it was mapped")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
