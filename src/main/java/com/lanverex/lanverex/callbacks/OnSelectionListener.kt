package com.lanverex.lanverex.callbacks

import android.view.View

/**
 * Callback when the user makes selection.
 */

interface OnSelectionListener {
    /**
     * Called when view is selected.
     *
     * @param view - selected view
     */
    fun onSelection(view: View)
}
