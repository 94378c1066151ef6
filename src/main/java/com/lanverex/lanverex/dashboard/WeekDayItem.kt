/*
 * Display data for one day cell: label, progress and achieved flag.
 */
package com.lanverex.lanverex.dashboard

class WeekDayItem(
        val weekDay: String,
        val progress: Int,
        val isTargetAchieved: Boolean
)
