/*
 * Keeps a mutable step count, starting at zero, across configuration changes.
 */
package com.lanverex.lanverex.dashboard

import android.arch.lifecycle.ViewModel

class TodayStepsViewModel : ViewModel() {
    var steps = 0
}
