/*
 * Turns a week of challenge days into display items, one per day in input order, or makes seven
 * blank placeholders.
 */
package com.lanverex.lanverex.dashboard

import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.utils.percentOf
import com.lanverex.lanverex.model.responseModels.ChallengeDaysModel
import com.lanverex.lanverex.ui.weekoverview.DayNameHelper

object WeekDaysBuilder {

    fun createEmptyWeek(): List<WeekDayItem> {
        return mutableListOf<WeekDayItem>().apply {
            repeat(7) {
                // Each placeholder binds as an unachieved day with an empty label.
                add(WeekDayItem("", 0, false))
            }
        }
    }

    fun buildWeekDays(weekList: List<ChallengeDaysModel>?, todayTargetAchieved: Boolean): List<WeekDayItem> {
        val list = mutableListOf<WeekDayItem>()
        // A null list yields an empty list, not seven placeholders.
        weekList?.let {
            for (i in it.indices) {
                // a target reached today marks the days passing the check as accomplished
                var targetStatus = weekList[i].targetAccomplished
                // This override ignores the day's own targetAccomplished, so a day passing
                // isPastDay with false still becomes true.
                if (DayNameHelper.isPastDay(weekList[i].day) && todayTargetAchieved) {
                    targetStatus = true
                }
                // Null steps give a null progress, shown as 0; a null targetAccomplished becomes
                // false and a null day name becomes an empty label.
                val progress = weekList[i].steps?.percentOf(weekList[i].target)
                val dayName = DateUtils.getDayName(weekList[i].day)?.capitalize() ?: ""
                list.add(WeekDayItem(
                        dayName,
                        progress ?: 0,
                        targetStatus ?: false
                ))
            }
        }
        return list
    }

}
