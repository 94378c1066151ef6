/*
 * Gives activities shared helpers for confirmation dialogs, error and success snackbars, short
 * toasts and one reusable loading dialog, and fetches the analytics and topic-subscription objects
 * in onCreate. Subclasses must let onCreate run before they touch analytics, topics or syncTopics,
 * because both fields are lateinit and throw if read earlier. The loading dialog is created on the
 * first showLoading, reused after that, and released in onDestroy.
 */
package com.lanverex.lanverex.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.lanverex.lanverex.analytics.AnalyticsFacade
import com.lanverex.lanverex.analytics.TopicSubscriptions
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.lanverex.views.ProgressDialog
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R

open class BaseActivity : AppCompatActivity() {

    /**
     * Null until the first showLoading and again after onDestroy; every showLoading and
     * hideLoading pair works on this one instance.
     */
    private var loadingDialog: ProgressDialog? = null
    lateinit var analytics: AnalyticsFacade
    lateinit var topics: TopicSubscriptions

    /**
     * When the caller leaves out the title or button labels, they are read from string resources
     * at call time. The dialog cannot be cancelled unless the caller asks for it.
     */
    fun showDialog(
        context: Context,
        title: String = getString(R.string.alertview_title_common),
        message: String,
        positiveButtonText: String = getString(R.string.alertview_button_confirm),
        cancelButtonText: String = getString(R.string.alertview_button_cancel),
        cancelable: Boolean = false,
        listener: DialogHelper.ConfirmationListener
    ) {
        DialogHelper().showConfirmation(
            context,
            title,
            message,
            positiveButtonText,
            cancelButtonText,
            cancelable,
            0,
            listener = listener
        )
    }

    fun showSnackBar(message: String) {
        // Anchors to the window's root decor view, so no layout-specific container is needed.
        SnackbarUtil.showError(window.decorView.rootView, message)
    }

    fun showInfoSnackBar(message: String) {
        SnackbarUtil.showSuccess(window.decorView.rootView, message)
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showLoading() {
        // Reuses an existing dialog, so repeated calls show the same instance instead of stacking
        // new ones.
        loadingDialog = loadingDialog ?: ProgressDialog(this)
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.apply {
            // Cancels only while the dialog is visible and the activity is not finishing; in any
            // other state the call does nothing.
            if (isShowing && !isFinishing) {
                cancel()
            }
        }
    }

    fun syncTopics() {
        topics.logTopics()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = MainComponent.instance.analytics
        topics = ApplicationComponent.instance.getTopicSubscriptions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing and dropping the dialog keeps no reference to the destroyed activity; a later
        // showLoading would build a new dialog.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

}
