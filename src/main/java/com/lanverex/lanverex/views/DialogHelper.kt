/*
 * Builds and immediately shows AlertDialogs for simple alerts, item pickers and confirm/cancel
 * prompts. Button clicks go through two private OnClickListener wrappers that call
 * ConfirmationListener.onConfirmation with true for the positive button or false for the negative
 * one. Each wrapper also passes the caller's requestCode, so one listener can tell several dialogs
 * apart. Item taps in the picker go straight to the caller's own listener. Only showConfirmation
 * can be made cancelable, and a back-press dismissal there calls no listener because no cancel
 * listener is set.
 */
package com.lanverex.lanverex.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.lanverex.actifymove.R

class DialogHelper {

    fun showSimpleAlert(context: Context, title: String, message: String,
                        positiveButtonText: String, requestCode: Int, listener: ConfirmationListener?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // The listener may be null here, in which case the button only closes the dialog.
        builder.setPositiveButton(positiveButtonText, ConfirmCallbackListener(listener, requestCode))
        builder.setCancelable(false)
        builder.create().show()
    }

    fun showItemsDialog(context: Context, title: String, cancelButtonText: String, items: Array<CharSequence>,
                        requestCode: Int, listener: DialogInterface.OnClickListener?, buttonListener: ConfirmationListener) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setItems(items, listener)
        builder.setNegativeButton(cancelButtonText, CancelCallbackListener(buttonListener, requestCode))
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * The default strings are read from the context only when the caller omits those arguments,
     * and requestCode defaults to 0.
     */
    fun showConfirmation(context: Context, title: String = context.getString(R.string.alertview_title_common), message: String,
                         positiveButtonText: String = context.getString(R.string.alertview_button_confirm),
                         cancelButtonText: String = context.getString(R.string.alertview_button_cancel),
                         cancelable: Boolean = false, requestCode: Int = 0, listener: ConfirmationListener) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveButtonText, ConfirmCallbackListener(listener, requestCode))
        builder.setNegativeButton(cancelButtonText, CancelCallbackListener(listener, requestCode))
        builder.setCancelable(cancelable)
        builder.create().show()

    }

    /**
     * The nullable listener lets showSimpleAlert pass null, in which case onClick does nothing.
     */
    private class ConfirmCallbackListener(val listener: ConfirmationListener?, val requestCode: Int) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            listener?.onConfirmation(true, requestCode)
        }
    }

    /**
     * The listener is non-null because both callers require one.
     */
    private class CancelCallbackListener(val listener: ConfirmationListener, val requestCode: Int) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            listener.onConfirmation(false, requestCode)
        }
    }

    interface ConfirmationListener{
        /**
         * Implementations cannot redeclare this default, so callers that omit requestCode always
         * get 0.
         */
        fun onConfirmation(confirmed: Boolean, requestCode: Int = 0)
    }
}
