/*
 * Shows a dialog that cannot be cancelled, using progress_bar_layout, themed by
 * ProgressDialogTheme, with a transparent window background set once in the constructor.
 */
package com.lanverex.lanverex.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.lanverex.actifymove.R

class ProgressDialog(context: Context) : Dialog(context, R.style.ProgressDialogTheme) {

    init {
        configure()
    }

    private fun configure() {
        setCancelable(false)
        setContentView(R.layout.progress_bar_layout)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
