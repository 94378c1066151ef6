/*
 * Checks how the invitation sheet's view model words join refusals. Each case wraps a 400 JSON
 * body in a retrofit HttpException and compares the returned text. Known error codes get the app's
 * own text, even when the body has an error field. An unknown code falls back to the body's first
 * errorMessages entry. A body that is not JSON gets a generic message.
 */
package com.lanverex.lanverex.ui.invitationsheet

import com.lanverex.lanverex.component.MainComponent
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class InvitationSheetViewModelTest {

    private val viewModel = MainComponent.instance.invitationSheetComponent.create(InvitationSheetViewModel::class.java)

    /**
     * Every case uses status 400 with a JSON media type, so only the body differs.
     */
    private fun messageFor(body: String) = viewModel.getErrorMessage(RuntimeEnvironment.getApplication(),
            HttpException(Response.error<Any>(400, ResponseBody.create(MediaType.parse("application/json"), body))))

    /** Joining by share code: the server's refusals as the sheet words them. */
    @Test
    fun joinRefusalsShowTheirMessages() {
        // The body's error text "full" is ignored, because the known code max_team_members_reached
        // chooses the message.
        assertEquals("This challenge is full. No more team members can join.", messageFor("""{"errorCode": "max_team_members_reached", "error": "full"}"""))
        assertEquals("You are not allowed to join this challenge.", messageFor("""{"errorCode": "user_not_allowed_to_join_challenge_group"}"""))
        assertEquals("You are already taking part in this challenge.", messageFor("""{"errorCode": "user_already_in_challenge_group"}"""))
        assertEquals("This challenge has already started.", messageFor("""{"errorCode": "challenge_already_started", "error": "This challenge has already started."}"""))
        // "busy" is not a known code, so the message comes from errorMessages.
        assertEquals("Try later.", messageFor("""{"errorCode": "busy", "errorMessages": ["Try later."]}"""))
        // A body that cannot be parsed still yields a message and does not throw.
        assertEquals("Something went wrong. Please try again later.", messageFor("not json"))
    }
}
