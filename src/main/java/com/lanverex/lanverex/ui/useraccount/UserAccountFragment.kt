/*
 * Shows the account settings screen: it fills the rows from an activity-scoped user details view
 * model, opens an edit screen for each tapped row, and runs logout after a confirmation dialog.
 * onViewCreated must create all three view models before onStart and onResume touch them, because
 * they are lateinit and would throw otherwise. The logout view model belongs to this fragment; its
 * result either starts the landing screen and finishes the host activity or shows an error. The
 * fit connection is opened in onStart and closed in onStop.
 */
package com.lanverex.lanverex.ui.useraccount

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanverex.lanverex.dashboard.HomeActivityViewModel
import com.lanverex.lanverex.databinding.AccountSettingsBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.ErrorMessageResolver
import com.lanverex.lanverex.model.responseModels.UserModel
import com.lanverex.lanverex.prefs.SharedPrefsHelper
import com.lanverex.lanverex.profile.UserDetailsViewModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.useraccount.changepassword.ChangePasswordActivity
import com.lanverex.lanverex.ui.useraccount.dateofbirth.DateOfBirthActivity
import com.lanverex.lanverex.ui.useraccount.deleteaccount.DeleteAccountActivity
import com.lanverex.lanverex.ui.useraccount.email.EmailActivity
import com.lanverex.lanverex.ui.useraccount.gender.GenderActivity
import com.lanverex.lanverex.ui.useraccount.lenght.LengthActivity
import com.lanverex.lanverex.ui.useraccount.name.NameActivity
import com.lanverex.lanverex.ui.useraccount.personaladdress.PersonalAddressActivity
import com.lanverex.lanverex.ui.useraccount.phonenumber.PhoneNumberActivity
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.utils.startLandingActivity
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.actifymove.R
import kotlinx.android.synthetic.main.fragment_user_account.*
import org.threeten.bp.format.DateTimeFormatter

class UserAccountFragment : BaseFragment(), OnSelectionListener, DialogHelper.ConfirmationListener {
    /**
     * Assigned by the MainComponent.instance.inject(this) call at the end of onViewCreated.
     */
    lateinit var sharedPrefsHelper: SharedPrefsHelper

    private lateinit var homeActivityViewModel: HomeActivityViewModel
    private lateinit var userDetailsViewModel: UserDetailsViewModel
    private lateinit var logoutViewModel: LogoutViewModel
    /**
     * Last user delivered by userDetailsViewModel; while it is null, onSelection passes null
     * values to the edit screens.
     */
    private var user: UserModel? = null

    private fun connectGoogleFit() {
        logoutViewModel.connectGoogleFit()
    }

    private fun bindUser(user: UserModel) {
        this.user = user
        // Missing optional fields fall back to the account_empty string; a birth date of 7 March
        // 1990 is shown as "07-03-1990".
        nameInfo.text = getString(R.string.account_name_info, user.firstName, user.lastName)
        birthdayInfo.text = user.dateOfBirth?.format(
                DateTimeFormatter.ofPattern("dd-MM-yyyy")) ?: getString(R.string.account_empty)
        genderInfo.text = user.gender ?: getString(R.string.account_empty)
        lengthInfo.text = user.length?.toString() ?: getString(R.string.account_empty)
        emailInfo.text = user.email
    }

    private fun observeUserDetails() {
        // Scoped to the activity, so this instance is shared with anything else in the same
        // activity that asks for it.
        userDetailsViewModel = ViewModelProviders.of(requireActivity(), MainComponent.instance.profileComponent)
                .get(UserDetailsViewModel::class.java)
        // Any emission hides the spinner; a failed result shows a snackbar, and a value, if
        // present, is still bound.
        userDetailsViewModel.userData.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            if (result?.isSuccess() == false) {
                showSnackBar(ErrorMessageResolver.getMessage(result.error, requireContext()))
            }
            result?.value?.let {
                bindUser(it)
            }
        })
        // The view lifecycle is not yet started here, so the observer gets its first value later
        // and hides the spinner shown now.
        showLoading()
    }

    private fun initHomeViewModel() {
        homeActivityViewModel = ViewModelProviders.of(requireActivity(), MainComponent.instance.dashboardComponent)
                .get(HomeActivityViewModel::class.java)
    }

    private fun initLogoutViewModel() {
        // Scoped to this fragment, unlike the two activity-scoped view models.
        logoutViewModel = ViewModelProviders.of(this, MainComponent.instance.userAccountComponent).get(LogoutViewModel::class.java)
        logoutViewModel.logoutResult.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            // On success the landing screen is started and the host activity is finished.
            // Any other result, including null, shows an error.
            if (result?.isSuccess() == true) {
                context?.startLandingActivity()
                finishHome()
                return@Observer
            }
            // A null result passes a null error to the resolver.
            showSnackBar(ErrorMessageResolver.getMessage(result?.error, requireContext()))
        })
    }

    private fun finishHome() {
        activity?.finish()
    }

    /**
     * requestCode is not checked, so any confirmed dialog from this fragment starts a logout; a
     * second confirmation while one is pending is ignored by logout().
     */
    override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
        if (confirmed) {
            showLoading()
            logoutViewModel.logout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment is set as the layout's callback object.
        return DataBindingUtil.inflate<AccountSettingsBinding>(inflater, R.layout.fragment_user_account, container, false)
            .also { binding ->
                binding.setCallback(this)
            }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        homeActivityViewModel.showToolbar()
        homeActivityViewModel.setTitle(getString(R.string.account_title))
        // Runs on every resume.
        userDetailsViewModel.loadUserIfNeeded()
        analytics.trackScreen(requireActivity(), "state_profile_my_account_screen")
    }

    override fun onSelection(view: View) {
        val safeContext = requireContext()
        // Each branch yields the intent for its edit screen; branches that open nothing return
        // early so startActivity is skipped.
        val intent = when (view.id) {
            R.id.nameOption -> NameActivity.createIntent(safeContext, user?.firstName, user?.lastName)
            R.id.birthdayOption -> DateOfBirthActivity.createIntent(safeContext, user?.dateOfBirth)
            R.id.addressOption -> PersonalAddressActivity.createIntent(safeContext, user?.address?.street,
                    user?.address?.houseNumber, user?.address?.houseNumberPostfix, user?.address?.postalCode, user?.address?.city)
            R.id.numberOption -> PhoneNumberActivity.createIntent(safeContext, user?.mobilePhoneNumber)
            R.id.emailOption -> EmailActivity.newIntent(safeContext, user?.email)
            R.id.lengthOption -> LengthActivity.createIntent(safeContext, user?.length)
            R.id.genderOption -> GenderActivity.intent(safeContext, user?.gender)
            R.id.deleteAccountOption -> DeleteAccountActivity.createIntent(safeContext)
            R.id.changePasswordOption -> ChangePasswordActivity.newIntent(safeContext)
            R.id.logoutOption -> {
                // A user "Ann" with no last name gives "Ann " as the dialog title; with no first
                // name the common alert title is used.
                val userName = "${(user?.firstName ?: getString(R.string.alertview_title_common))} ${(user?.lastName ?: "")}"
                showDialog(safeContext, userName, getString(R.string.more_lanverex_logout_alert_text),
                        getString(R.string.more_lanverex_logout_btn), listener = this)
                return
            }
            else -> return
        }
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Matched by the disconnect in onStop.
        connectGoogleFit()
    }

    override fun onStop() {
        super.onStop()
        logoutViewModel.disconnectGoogleFit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHomeViewModel()
        observeUserDetails()
        initLogoutViewModel()
        // Injection runs after the view models are created.
        MainComponent.instance.inject(this)
    }

    companion object {
        fun newInstance(): Fragment {
            return UserAccountFragment()
        }
    }
}
