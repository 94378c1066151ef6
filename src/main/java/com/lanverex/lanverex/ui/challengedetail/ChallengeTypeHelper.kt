/*
 * Maps team size limits to the type codes that OpenChallengeDetailActivity switches on. For
 * example, min 2 with max 5, and min 1 with max 0, both fall through to 2.
 */
package com.lanverex.lanverex.ui.challengedetail

class ChallengeTypeHelper {
    companion object {
        /**
         * Returns 1 when both are 1, 3 when only minTeamMembers is 1, otherwise 2.
         */
        fun challengeType(minTeamMembers: Int,
                          maxTeamMembers: Int): Int = when {
            minTeamMembers == 1 && maxTeamMembers == 1 -> 1
            minTeamMembers == 1 && maxTeamMembers > 1 -> 3
            else -> 2
        }
    }
}
