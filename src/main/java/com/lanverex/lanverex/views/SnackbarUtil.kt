/*
 * Builds and shows TSnackbar messages with a caller-chosen background color and text color. Every
 * public method goes through makeSnackbar, which styles the text view. showError and showSuccess
 * pick colors from the resources and do nothing for a null view. The action variants add a button
 * whose text has the same color as the message. Duration constants come from Snackbar and pass
 * through to TSnackbar as plain ints.
 */
package com.lanverex.lanverex.views

import android.os.Build
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanverex.actifymove.R
import com.androidadvance.topsnackbar.TSnackbar

object SnackbarUtil {

    private fun showSnackbar(view: View, message: String, duration: Int, backgroundColor: Int, textColor: Int) {
        makeSnackbar(view, message, duration, backgroundColor, textColor).show()
    }

    private fun makeSnackbar(view: View, message: String, duration: Int, backgroundColor: Int, textColor: Int): TSnackbar {

        // The leading line separator makes the message start on the second line, below an empty
        // first line.
        val snackbar = TSnackbar
                .make(view,  System.getProperty("line.separator") + message, duration)

        // Get the Snackbar's layout view
        val layout = snackbar.view
        layout.setBackgroundColor(backgroundColor)

        // The !! throws if the snackbar layout has no TextView with this id.
        val textView = layout.findViewById<TextView>(R.id.snackbar_text)!!

        // On M and earlier the style is not applied and the view keeps its default text
        // appearance.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            textView.setTextAppearance(R.style.styleTextSnackBar)
        }

        textView.setGravity(Gravity.CENTER)
        // The empty first line counts toward this limit, which leaves five lines for the message.
        textView.setMaxLines(6)

        // The color is set after the text appearance, so it overrides any color that the style
        // sets.
        textView.setTextColor(textColor)
        return snackbar
    }

    /**
     * A null view is ignored and nothing is shown.
     */
    fun showError(view: View?, message: String, duration: Int = Snackbar.LENGTH_LONG) {
        if (view != null){
            showSnackbar(view, message, duration, ContextCompat.getColor(view.context, R.color.colorError), ContextCompat.getColor(view.context, R.color.colorTextSnackBarMsg))
        }
    }

    fun showSuccess(view: View?, message: String, duration: Int = Snackbar.LENGTH_LONG) {

        if (view != null){
            showSnackbar(view, message, duration, ContextCompat.getColor(view.context, R.color.colorSuccess), ContextCompat.getColor(view.context, R.color.colorTextSnackBarMsg))
        }
    }

    fun showSnackbarWithAction(rootView: View, message: String, duration: Int, backgroundColor: Int, textColor: Int,
                               actionText: String, actionListener: View.OnClickListener) {
        makeSnackbar(rootView, message, duration, backgroundColor, textColor)
                .setAction(actionText, actionListener)
                .setActionTextColor(textColor)
                .show()
    }

    /**
     * The indefinite default keeps the error on screen instead of letting it time out.
     */
    fun showErrorWithAction(rootView: View, message: String, buttonText: String, onClick: View.OnClickListener, duration: Int = Snackbar.LENGTH_INDEFINITE) {
        showSnackbarWithAction(rootView, message,
                duration,
                ContextCompat.getColor(rootView.context, R.color.colorError),
                ContextCompat.getColor(rootView.context, R.color.colorTextSnackBarMsg),
                buttonText,
                onClick)
    }

}
