package com.lanverex.lanverex.callbacks

/**
 * Object to calculate the rate.
 */

object RateCalculator {
    /**
     * A function to calculate the bitrate.
     *
     * @param length - length to calculate
     * @param duration - duration to calculate
     * @return calculated bitrate
     */
    fun calculateBitrate(length: Int, duration: Int): Int {
        val bitrate: Int

        // Zero length or zero duration gives the 4000 minimum.
        return if (length == 0) {
            bitrate = 4000
            bitrate
        } else {
            if (duration == 0) {
                return 4000
            }

            // Each integer division truncates: length 9999 with duration 1 gives 9, so 9000.
            // Results under 4000 become 4000.
            bitrate = Math.round((length / duration / 1000).toFloat()) * 1000

            return if (bitrate < 4000) {
                4000
            } else {
                bitrate
            }
        }
    }
}
