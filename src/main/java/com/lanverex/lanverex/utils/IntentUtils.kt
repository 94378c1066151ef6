/*
 * Starts other screens and apps with Android intents: a store or web link, the landing screen on a
 * cleared task, image picking and camera capture for a fragment, an in-app web page, and a share
 * chooser. Picking, capture and the web page check first whether they can proceed; when they
 * cannot, they show an error snackbar on the activity's root view instead of launching. Results of
 * picking and capture come back to the calling fragment under the given request code.
 */
package com.lanverex.lanverex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider

import com.lanverex.lanverex.callbacks.NetworkUtils
import com.lanverex.lanverex.ui.base.WebActivity
import com.lanverex.lanverex.ui.onboarding.LandingActivity
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R

import java.io.File

fun openPlayStore(activity: Activity, link: String) {
	val intent = Intent(Intent.ACTION_VIEW)
	intent.data = Uri.parse(link)
	// Limited to the Play Store app; startActivity throws ActivityNotFoundException when nothing
	// handles it.
	intent.setPackage("com.android.vending")
	activity.startActivity(intent)
}

fun Context.startLandingActivity() {
	val intent = LandingActivity.newIntent(this)
	// CLEAR_TASK with NEW_TASK empties the existing stack so Landing is the only activity;
	// NEW_TASK also permits non-activity contexts.
	intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
	this.startActivity(intent)
}

/**
 * With no app able to view the URI, startActivity throws ActivityNotFoundException.
 */
fun openUrl(context: Context, url: String) {
	context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * This is called on the fragment, so the fragment's own onActivityResult receives the picked
 * image's content URI along with requestCode. The activity is used only for the package manager
 * and the snackbar.
 */
fun Fragment.pickImageFromGallery(activity: Activity, requestCode: Int) {
	val intent = Intent(Intent.ACTION_GET_CONTENT)
	intent.type = "image/*"
	// Checks that a handler exists before launching; otherwise shows a snackbar error.
	if (intent.resolveActivity(activity.packageManager) != null) {
		startActivityForResult(intent, requestCode)
	} else {
		SnackbarUtil.showError(activity.window.decorView.rootView, activity.getString(R.string.error_gallery_client))
	}
}

fun Fragment.captureImageToFile(activity: Activity, photoFile: File, requestCode: Int) {
	val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
	if (intent.resolveActivity(activity.packageManager) != null) {
		// getUriForFile needs a FileProvider declared with the authority formed by the package
		// name followed by .provider, and photoFile must lie inside one of its paths. Otherwise it
		// throws IllegalArgumentException.
		val photoURI = FileProvider.getUriForFile(
				activity,
				String.format("%s.%s", context?.packageName, "provider"),
				photoFile
		)
		// The camera writes the photo into photoFile rather than returning it in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
		startActivityForResult(intent, requestCode)
	} else {
		SnackbarUtil.showError(activity.window.decorView.rootView, activity.getString(R.string.error_camera_client))
	}
}

/**
 * title may be null and is passed to WebActivity.createIntent unchanged.
 */
fun openWebPage(context: FragmentActivity, title: String?, url: String) {
	// When offline, the page is never opened and an error snackbar shows.
	if (NetworkUtils.isOnline(context)) {
		context.startActivity(WebActivity.createIntent(context, title, url))
	} else {
		SnackbarUtil.showError(
				context.window.decorView.rootView,
				context.getString(R.string.error_internet_offline))
	}
}

fun shareText(activity: Activity, text: String) {
	val sharingIntent = Intent()
	sharingIntent.action = Intent.ACTION_SEND
	sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
	sharingIntent.type = "text/plain"
	// createChooser makes the system show the app picker every time instead of reusing a default
	// app.
	activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.contact_share_via)))
}

fun Context.restartApp() {
	val intent = LandingActivity.newIntent(this)
	intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
	// The flag goes in through a Bundle and putExtras, which merges it into any extras newIntent
	// already set.
	val args = Bundle()
	// This extra is the only difference from startLandingActivity, which sends no extras.
	args.putBoolean("restart_after_deleting", true)
	startActivity(intent.putExtras(args))
}
