package com.lanverex.lanverex.viewModel

import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.utils.percentOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentViewModelTest {

    @Test
    fun percentagesTruncateAndAreZeroWithoutATarget() {
        val viewModel = MainComponent.instance.viewModelRegistry.create(DashboardFragmentViewModel::class.java)
        // Today's progress on the dashboard.
        assertEquals(56, viewModel.percentOf(4500, 8000))
        assertEquals(77, viewModel.percentOf(7, 9))
        assertEquals(125, viewModel.percentOf(10000, 8000))
        assertEquals(0, viewModel.percentOf(4500, 0))
        // A day's progress in the week rings and the week overview.
        assertEquals(56, 4500.percentOf(8000))
        assertEquals(0, 4500.percentOf(0))
        assertEquals(0, 4500.percentOf(null))
    }
}
