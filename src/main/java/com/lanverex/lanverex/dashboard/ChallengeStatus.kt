/*
 * Maps challenge status strings from the API to enum values and back; the two functions are
 * inverse over the six lowercase spellings.
 */
package com.lanverex.lanverex.dashboard

enum class ChallengeStatus {
    CREATED, STARTED, RUNNING, ENDED, OPEN, LOCKED;

    companion object {
        fun fromString(status: String?): ChallengeStatus {
            // Matching is exact and case-sensitive; null, "Ended" or any other text throws
            // IllegalArgumentException.
            return when (status) {
                "created" -> CREATED
                "running" -> RUNNING
                "started" -> STARTED
                "ended" -> ENDED
                "open" -> OPEN
                "locked" -> LOCKED
                else -> throw IllegalArgumentException("No such this status")
            }
        }

        fun toApiString(status: ChallengeStatus): String {
            return when(status) {
                CREATED -> "created"
                RUNNING -> "running"
                STARTED -> "started"
                ENDED -> "ended"
                OPEN -> "open"
                LOCKED -> "locked"
            }
        }
    }
}
