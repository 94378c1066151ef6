package com.lanverex.lanverex.ui.challengedetail

class StepProgressHelper {
    companion object {
        /**
         * Returns 1 when both are 1, 3 when only steps is 1, otherwise 2.
         */
        fun computeProgressState(steps: Int,
                                 targetSteps: Int): Int = when {
            steps == 1 && targetSteps == 1 -> 1
            steps == 1 && targetSteps > 1 -> 3
            else -> 2
        }
    }
}
