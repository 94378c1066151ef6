/*
 * Provides the fragment counterpart of the activity helpers: confirmation and single-choice list
 * dialogs, error or success snackbars and a loading dialog created on first use, all tied to the
 * host activity or context. analytics and topics are lateinit and are assigned in onViewCreated,
 * so subclasses may read them only after that call. A loading dialog that is still showing is
 * cancelled when the fragment detaches, subject to the host check in hideLoading.
 */
package com.lanverex.lanverex.ui.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.lanverex.lanverex.analytics.AnalyticsFacade
import com.lanverex.lanverex.analytics.TopicSubscriptions
import com.lanverex.lanverex.component.ApplicationComponent
import com.lanverex.lanverex.component.MainComponent
import com.lanverex.lanverex.views.DialogHelper
import com.lanverex.lanverex.views.ProgressDialog
import com.lanverex.lanverex.views.SnackbarUtil
import com.lanverex.actifymove.R

open class BaseFragment : Fragment() {

    /**
     * Created from the fragment's context on the first showLoading and kept for later calls.
     */
    private var loadingDialog: ProgressDialog? = null
    lateinit var analytics: AnalyticsFacade
    lateinit var topics: TopicSubscriptions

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

    /**
     * Shows the items with checkedItem preselected, the first item by default, plus a cancel
     * button. The title and cancel labels default to string resources looked up through the given
     * context.
     */
    fun showListDialog(
        context: Context,
        title: String = context.getString(R.string.alertview_title_common),
        cancelButtonText: String = context.getString(R.string.alertview_button_cancel),
        items: Array<CharSequence>,
        listener: DialogInterface.OnClickListener? = null,
        buttonListener: DialogHelper.ConfirmationListener,
        checkedItem: Int = 0
    ) {
        // With an empty items array nothing is shown and neither listener is called.
        if (items.isNotEmpty())
            DialogHelper().showItemsDialog(context, title, cancelButtonText, items, checkedItem, listener, buttonListener)
    }

    /**
     * Error style is the default, and passing false shows a success snackbar; requireActivity
     * throws if the fragment is not attached.
     */
    fun showSnackBar(message: String, isError: Boolean = true) {
        if (isError)
            SnackbarUtil.showError(requireActivity().window.decorView.rootView, message)
        else
            SnackbarUtil.showSuccess(requireActivity().window.decorView.rootView, message)
    }

    fun showLoading() {
        // requireContext throws when the fragment is detached, so call this only while it is
        // attached; an existing dialog is reused.
        loadingDialog = loadingDialog ?: ProgressDialog(requireContext())
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.apply {
            // Cancels only when the host activity exists and is not finishing; if the activity is
            // null, the comparison with false fails and nothing happens.
            if (isShowing && activity?.isFinishing == false) {
                cancel()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears a loading dialog left on screen as the fragment leaves its activity.
        hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics = MainComponent.instance.analytics
        topics = ApplicationComponent.instance.getTopicSubscriptions()
    }


}
