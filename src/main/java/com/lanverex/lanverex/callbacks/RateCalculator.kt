package com.lanverex.lanverex.callbacks

/**
 * Object to calculate the rate.
 */

object RateCalculator {
    /**
     * A function to calculate the daily step goal.
     *
     * @param totalSteps - the summed steps
     * @param entryCount - the number of counted entries
     * @return calculated step goal
     */
    fun calculateStepGoal(totalSteps: Int, entryCount: Int): Int {
        val stepGoal: Int

        // Zero steps or zero entries gives the 4000 minimum.
        return if (totalSteps == 0) {
            stepGoal = 4000
            stepGoal
        } else {
            if (entryCount == 0) {
                return 4000
            }

            // Each integer division truncates: totalSteps 9999 with entryCount 1 gives 9, so 9000.
            // Results under 4000 become 4000.
            stepGoal = Math.round((totalSteps / entryCount / 1000).toFloat()) * 1000

            return if (stepGoal < 4000) {
                4000
            } else {
                stepGoal
            }
        }
    }
}
