/*
 * Requests the app's data source twice through DashboardFragmentViewModel against the local
 * server. Both answers must count as success, including the second, which comes when the source
 * already exists.
 */
package com.lanverex.lanverex.model.b2b

import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.requestModels.UserDataSourceCreateModel
import com.lanverex.lanverex.testing.AppTesting
import com.lanverex.lanverex.testing.ServerTest
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.viewModel.DashboardFragmentViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDataSourceRepositoryTest : ServerTest() {

    @Test
    fun aDataSourceThatAlreadyExistsCountsAsCreated() {
        AppTesting.registerUser("src@example.com", "secret123")
        AppTesting.signIn("src@example.com", "secret123", "DATASOURCE_CONNECTION_INITIATED", "DISPLAY_OPT_IN")
        // The landing screen runs first, as it does when the app opens.
        Robolectric.buildActivity(LandingActivity::class.java).setup()
        val dashboard = MainComponent.instance.viewModelRegistry.create(DashboardFragmentViewModel::class.java)
        val results = dashboard.observeDataSource()

        for (attempt in 1..2) { // 201, then 304
            val before = results.value
            dashboard.requestDataSource(UserDataSourceCreateModel(ChallengeRepository.appName))
            // The wait compares by identity, so each request must post a new result object.
            AppTesting.waitUntil { results.value !== before }
            // When an attempt fails, the message names the attempt and its error.
            assertTrue("attempt $attempt: ${results.value!!.error}", results.value!!.isSuccess())
        }
    }
}
