/*
 * Hides or shows the soft input method through InputMethodManager. Each method does nothing when
 * the context is not an Activity.
 */
package com.lanverex.lanverex.callbacks

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard of the screen the context belongs to.
 */
object KeyboardHelper {

    fun hideKeyboard(context: Context) {
        val activity = context as? Activity ?: return
        // Without a focused view the decor view's window token is used, so hiding still works when
        // no field has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(context: Context) {
        // Showing needs a focused view, and without one the call is skipped.
        val view = (context as? Activity)?.currentFocus ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The keyboard stays hidden when the screen opens.
     */
    fun setupKeyboardHiding(context: Context) {
        (context as? Activity)?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}
