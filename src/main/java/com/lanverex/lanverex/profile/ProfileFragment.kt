package com.lanverex.lanverex.profile

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanverex.lanverex.BuildConfig
import com.lanverex.lanverex.b2b.B2BOnBoardingActivity
import com.lanverex.lanverex.dashboard.HomeActivityViewModel
import com.lanverex.lanverex.databinding.AccountBinding
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.model.error.getMessage
import com.lanverex.lanverex.model.responseModels.UserModel
import com.lanverex.lanverex.model.responseModels.UserPointsModel
import com.lanverex.lanverex.ui.base.BaseFragment
import com.lanverex.lanverex.ui.contactfeedback.ContactFeedbackFragment
import com.lanverex.lanverex.ui.useraccount.UserAccountFragment
import com.lanverex.lanverex.ui.zilverenkruis.ZilverenKruisActivity
import com.lanverex.lanverex.callbacks.OnSelectionListener
import com.lanverex.lanverex.callbacks.PhotoHelper
import com.lanverex.lanverex.utils.captureImageToFile
import com.lanverex.lanverex.utils.loadImage
import com.lanverex.lanverex.utils.openWebPage
import com.lanverex.lanverex.utils.pickImageFromGallery
import com.lanverex.lanverex.utils.replaceFragment
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

import retrofit2.HttpException

/**
 * Acts as its own listener for the photo list dialog (onClick), the layout binding (onSelection)
 * and the points dialog (onConfirmation).
 */
class ProfileFragment : BaseFragment(), DialogInterface.OnClickListener, OnSelectionListener,
        DialogHelper.ConfirmationListener {

    companion object

    /**
     * Assigned in observeViewModels with the activity as owner, so it outlives this fragment's
     * view.
     */
    private lateinit var userDetailsViewModel: UserDetailsViewModel

    private lateinit var homeActivityViewModel: HomeActivityViewModel


    /**
     * Target file for a camera capture or a gallery copy; onActivityResult checks isInitialized
     * before uploading it.
     */
    private lateinit var photoFile: File

    /**
     * Last user shown; its zkNumber goes to ZilverenKruisActivity, and it stays null until the
     * first user result arrives.
     */
    private var userModel: UserModel? = null

    /**
     * Labels for the photo dialog; empty until showProfileImage has run once.
     */
    private var photoOptions: Array<CharSequence> = emptyArray()

    // region Private functions
    private fun initHomeActivityViewModel(){
        // Owner is the activity and the factory is the dashboard component, so fragments of the
        // same activity asking this way share one instance.
        homeActivityViewModel = ViewModelProviders.of(requireActivity(), MainComponent.instance.dashboardComponent).get(HomeActivityViewModel::class.java)
    }

    /**
     * Gallery path: the picked content Uri is copied into a new local file, which is then
     * uploaded. An IOException while creating or copying means no upload and an error snackbar.
     * The spinner shown after the upload starts is hidden by the profileImageData observer.
     */
    private fun saveProfilePhoto(imageUri: Uri) {
        try {
            photoFile = PhotoHelper.createImageFile(activity)
            PhotoHelper.copyUriToFile(photoFile, imageUri, context)
            userDetailsViewModel.uploadProfileImage(activity, photoFile)
            showLoading()
        } catch (ex: IOException) {
            SnackbarUtil.showError(requireActivity().window.decorView.rootView,
                    requireActivity().getString(R.string.error_camera_client_file_not_creating))
        }
    }

    /**
     * The !! lookups rely on the view existing, which holds while the observers are bound to
     * viewLifecycleOwner.
     */
    private fun showUser(user: UserModel) {
        userModel = user
        view!!.findViewById<AppCompatTextView>(R.id.userName)!!.text = user.firstName
        view!!.findViewById<AppCompatTextView>(R.id.userEmail)!!.text = user.email
        showProfileImage(user.profileImage)
    }

    private fun showUserPoints(userPoints: UserPointsModel) {
        view!!.findViewById<TextView>(R.id.userPointsTv)!!.text = userPoints.balance.toString()
    }

    /**
     * Null or "" gives two choices (camera, gallery); any other string gives three, with delete
     * last, matching the indices 0, 1 and 2 in onClick.
     */
    private fun showProfileImage(image: String?) {
        view!!.findViewById<AppCompatImageView>(R.id.imgUserProfile)!!.loadImage(image, true)
        if (image.isNullOrEmpty()) {
            buildPhotoOptions(hasImage = false)
        } else {
            buildPhotoOptions(hasImage = true)
        }
    }

    /**
     * HTTP 400 maps to the invalid-picture text and 413 to the too-big text; any other error, HTTP
     * or not, uses its generic message.
     */
    private fun showPictureError(throwable: Throwable?) {
        val message: String = when {
            throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_BAD_REQUEST -> getString(R.string.error_picture_invalid)
            throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE -> getString(R.string.error_picture_too_big)
            else -> throwable.getMessage(requireContext())
        }
        showSnackBar(message)
    }

    private fun buildPhotoOptions(hasImage: Boolean) {
        photoOptions = if (hasImage) arrayOf<CharSequence>(
                getString(R.string.account_photo_camera),
                getString(R.string.account_photo_gallery),
                getString(R.string.account_photo_delete))
        else arrayOf<CharSequence>(
                getString(R.string.account_photo_camera),
                getString(R.string.account_photo_gallery))
    }

    private fun observeViewModels() {
        userDetailsViewModel = ViewModelProviders.of(requireActivity(), MainComponent.instance.profileComponent)
                .get(UserDetailsViewModel::class.java)

        // Hides the spinner started at the end of observeViewModels. A failed result shows its
        // error, but any value it carries is still shown.
        userDetailsViewModel.userData.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            if (result != null && !result.isSuccess())
                showSnackBar(result.error.getMessage(requireContext()))
            result?.value?.let { showUser(it) }
        })
        userDetailsViewModel.userPointsData.observe(viewLifecycleOwner, Observer { result ->
            if (result != null && !result.isSuccess())
                showSnackBar(result.error.getMessage(requireContext()))
            result?.value?.let { showUserPoints(it) }
        })
        // Any result that is not a failure, even a null one, shows a success snackbar: null or
        // empty value reads as deleted, otherwise changed. A value of "" still reaches
        // showProfileImage and shrinks the menu to two choices; a null value leaves the image as
        // it was.
        userDetailsViewModel.profileImageData.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            if (result != null && !result.isSuccess())
                showPictureError(result.error)
            else
                showSnackBar(if (result?.value.isNullOrEmpty())
                    getString(R.string.success_picture_deleted)
                else
                    getString(R.string.success_picture_changed), false)
            result?.value?.let { showProfileImage(it) }
        })
        // Points are requested once per view here, while the user is requested in onResume; this
        // spinner ends with the first userData result.
        userDetailsViewModel.loadUserPointsIfNeeded()
        showLoading()
    }

    private fun showCopyrightInfo() {
        // The year comes from the device clock when the view is created, as four digits.
        val currentYear = DateTimeFormatter.ofPattern("yyyy")
                .format(LocalDateTime.now())
        view!!.findViewById<AppCompatTextView>(R.id.copyrightInfo)!!.text = resources.getString(
                R.string.more_lanverex_version_info,
                BuildConfig.VERSION_NAME,
                BuildConfig.VERSION_CODE,
                currentYear)

    }

    private fun openUserAccount(){
        // Swaps this screen out of R.id.fragmentContainer, tagged with the target class's simple
        // name; openContactFeedback does the same.
        replaceFragment(requireFragmentManager(), UserAccountFragment.newInstance(), R.id.fragmentContainer
                , UserAccountFragment::class.java.simpleName)
    }

    private fun openContactFeedback() {
        replaceFragment(requireFragmentManager(), ContactFeedbackFragment.newInstance(), R.id.fragmentContainer
                , ContactFeedbackFragment::class.java.simpleName)
    }

    private fun launchCamera() {
        try {
            // The file must exist before the capture intent starts so the camera can write into
            // it; a failure to create it shows a snackbar instead.
            photoFile = PhotoHelper.createImageFile(requireContext())
            // 100 is the camera request code handled in onActivityResult
            captureImageToFile(requireActivity(), photoFile, 100)
        } catch (ex: IOException) {
            SnackbarUtil.showError(requireActivity().window.decorView.rootView,
                    requireActivity().getString(R.string.error_camera_client_file_not_creating))
        }
    }
    // endregion

    override fun onConfirmation(confirmed: Boolean, requestCode: Int) {
        // Only a confirmed dialog opens the page. The requestCode argument is not used.
        if(confirmed) openWebPage(requireActivity() ,getString(R.string.profile_lanverex_points), "https://www.fitmo.example/punten/")
    }

    // region Overrides
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on successful results for codes 100 and 200; anything else, such as a
        // cancelled pick, only reaches super.
        when {
            requestCode == 100 && resultCode == Activity.RESULT_OK && ::photoFile.isInitialized -> {
                // Photo taken by the camera and saved in photoFile
                userDetailsViewModel.uploadProfileImage(activity, photoFile)
                showLoading()
            }
            // A gallery result without a Uri is ignored.
            requestCode == 200 && resultCode == Activity.RESULT_OK && data != null && data.data != null -> {
                // Photo picked from the gallery, save it to a local file
                saveProfilePhoto(data.data!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * which is the tapped index in photoOptions, so 2 (delete) is only offered when an image
     * exists.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> launchCamera()
            // 200 is the gallery request code handled in onActivityResult
            1 -> pickImageFromGallery(requireActivity(), 200)
            2 -> {
                // The spinner is hidden by the profileImageData observer once the delete result
                // arrives.
                showLoading()
                userDetailsViewModel.deleteProfileImage()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return (DataBindingUtil.inflate<AccountBinding>(
                inflater,
                R.layout.fragment_profile,
                container,
                false
        )).apply {
            // Views bound in the layout forward taps to onSelection through this listener.
            setSelection(this@ProfileFragment)
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCopyrightInfo()
        // observeViewModels and initHomeActivityViewModel assign the lateinit view models that
        // onResume and the click handlers use, so they must run here before any of those.
        observeViewModels()
        initHomeActivityViewModel()
        MainComponent.instance.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a replaced fragment hides the toolbar again and
        // asks for the user again.
        homeActivityViewModel.hideToolbar()
        userDetailsViewModel.loadUserIfNeeded()
        this.analytics.trackScreen(requireActivity(), "state_tab_profiel_screen")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Single tap handler for the layout's rows, dispatched by view id; ids not listed do nothing.
     */
    override fun onSelection(view: View) {
        when (view.id) {
            // Passes photoOptions as built for the current image, with this fragment as both item
            // and dismiss listener.
            R.id.imgUserProfile -> showListDialog(
                    requireContext(),
                    getString(R.string.account_photo_change),
                    getString(R.string.account_photo_cancel),
                    photoOptions, this, this)
            R.id.zilverenKruisNumberOption -> {
                analytics.logEvent("profile","link", null, value = "mothership")
                activity?.let{
                    it.startActivity(ZilverenKruisActivity.createIntent(requireContext(), userModel?.zkNumber))
            } }
            R.id.lanverexPoints -> {
                // A confirmed "read more" comes back through onConfirmation, which opens the
                // points page.
                showDialog(requireContext(),
                        getString(R.string.profile_lanverex_points_title),
                        getString(R.string.profile_lanverex_points_label),
                        getString(R.string.profile_lanverex_points_read_more),
                        getString(R.string.profile_lanverex_points_got_it),
                        false,
                        this)
            }
            R.id.b2bOption -> {
                analytics.logEvent("profile","link", null, value = "Fitmo op je werk")
                activity?.let{
                    // Started from the activity, so the result for 1501 goes to the activity's
                    // onActivityResult, not to this fragment's.
                    it.startActivityForResult(B2BOnBoardingActivity.newIntent(requireContext(), Bundle(), false), 1501)
                }
            }
            R.id.myAccountOption -> {
                analytics.logEvent("profile","link", null, value = "Mijn account")
                openUserAccount()
            }
            R.id.settingsOption -> {

            }
            R.id.feedbackOption -> {
                analytics.logEvent("profile","link", null, value = "Contact & feedback")
                openContactFeedback()

            }
        }
    }
    // endregion
}
