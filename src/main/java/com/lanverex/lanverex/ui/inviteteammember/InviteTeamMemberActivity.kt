/*
 * Screen that shows a challenge invitation code and lets the user share or copy the code and its
 * link. onCreate binds the layout, gets the view model and injects dependencies. It then calls
 * setupInvitation, which builds a long dynamic link from the intent's code and requests a short
 * one. The share-link and copy-link buttons are enabled only once that request returns. On success
 * the short link replaces the long one; on failure the long link is kept.
 */
package com.lanverex.lanverex.ui.inviteteammember

import android.arch.lifecycle.ViewModelProviders
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.databinding.InvitationCodeBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.firebase.dynamiclinks.DynamicLinkHelper
import com.lanverex.lanverex.ui.base.BaseActivity
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.shareText
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.activity_invite_team_member.*

/**
 * Activity for sharing an invitation code and link for a challenge.
 */
class InviteTeamMemberActivity : BaseActivity(), OnSelectionListener {

    // Not private so MainComponent.inject can assign it in onCreate; it holds no value before that
    // call.
    lateinit var sharedPrefsHelper : SharedPrefsHelper
    private lateinit var viewModel : InviteTeamMemberViewModel
    // Assigned synchronously in setupInvitation before the short-link request starts, so it holds
    // at least the long link once onCreate returns.
    private lateinit var invitationLink: Uri

    /**
     * Populates the invitation code and prepares deep-link share data.
     */
    private fun setupInvitation() {
        showLoading()
        // The extra key must match the one written in newIntent; a missing extra shows empty text.
        invitationCodeTv.text = intent.getStringExtra("invitation_code") ?: ""
        invitationLink =
            DynamicLinkHelper.createInvitationLink(invitationCodeTv.text.toString(), this)
        // Both callbacks end in enableShareAndCopy, so the buttons unlock whether or not
        // shortening works; only success swaps in the short link.
        DynamicLinkHelper.createShortLink(
            invitationLink,
            success = { shortLink ->
                invitationLink = shortLink
                enableShareAndCopy()
            },
            failure = {
                enableShareAndCopy()
            })
    }

    /**
     * Copies text to the system clipboard.
     * @param text content to copy
     */
    private fun copyToClipboard(text: String) {
        val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("copy text", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Enables share/copy actions once the invitation link is ready.
     */
    private fun enableShareAndCopy() {
        // Ends the loading indicator started by showLoading in setupInvitation.
        hideLoading()
        shareLinkBtn.isEnabled = true
        copyLinkBtn.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<InvitationCodeBinding>(
            this, R.layout.activity_invite_team_member
        )
        viewModel =
            ViewModelProviders.of(this, MainComponent.instance.inviteTeamMemberComponent)
                .get(InviteTeamMemberViewModel::class.java)
        MainComponent.instance.inject(this)
        // Registers this activity as the binding's OnSelectionListener, so button clicks in the
        // layout reach onSelection.
        binding.setSelection(this)
        setupInvitation()
    }

    override fun onResume() {
        super.onResume()
        analytics.trackScreen(this, "state_mission_invite_friend_screen")
    }

    /**
     * Handles share/copy interactions from the UI.
     */
    override fun onSelection(view: View) {
        // Stays null for sharing and for unknown ids, so only the two copy actions show a
        // snackbar.
        var message: String? = null
        when (view.id) {
            R.id.shareLinkBtn -> {
                val missionTitle = intent.getStringExtra("mission_title") ?: ""
                // The template receives the mission title and the current link, which is the short
                // link if shortening succeeded.
                val shareMessage = getString(
                    R.string.invite_member_share_link_text,
                    missionTitle,
                    invitationLink.toString()
                )
                shareText(this, shareMessage)
            }
            R.id.copyCodeBtn -> {
                copyToClipboard(invitationCodeTv.text.toString())
                message = getString(R.string.invite_member_copy_code_toast)
            }
            R.id.copyLinkBtn -> {
                copyToClipboard(invitationLink.toString())
                message = getString(R.string.invite_member_copy_link_toast)
            }
        }
        message?.let {
            showInfoSnackBar(it)
        }
    }

    companion object {
        /**
         * Builds the intent to open the invite team member screen.
         */
        fun newIntent(context: Context, invitationCode: String, missionTitle: String): Intent {
            // These keys are read back by setupInvitation and onSelection; renaming one side
            // breaks the other.
            val bundle = Bundle().apply {
                putString("invitation_code", invitationCode)
                putString("mission_title", missionTitle)
            }
            return Intent(context, InviteTeamMemberActivity::class.java).putExtras(bundle)
        }
    }
}
