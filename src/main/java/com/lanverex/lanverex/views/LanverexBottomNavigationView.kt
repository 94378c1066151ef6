/*
 * A bottom navigation view that switches between a b2b and a non-b2b menu. After each switch it
 * turns off the shifting animation by reflection on the support library's menu view. b2bMode
 * remembers the last choice, so a repeated call with the same value does nothing.
 */
package com.lanverex.lanverex.views

import android.content.Context
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.util.AttributeSet
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.actifymove.R

class LanverexBottomNavigationView : BottomNavigationView {

    private var b2bMode = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun disableShiftMode() {
        try {
            // Relies on the first child being the menu view and on its private mShiftingMode
            // field; any failure is caught and only logged, and shift mode stays on.
            val menuView: BottomNavigationMenuView = getChildAt(0) as BottomNavigationMenuView
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val itemView = menuView.getChildAt(i) as BottomNavigationItemView
                itemView.setShifting(false)
                // set once again checked value, so view will be updated (if there is some value)
                itemView.setChecked(itemView.itemData.isChecked)
            }
        } catch (e: Exception) {
            Logger.error("BottomNavigationView", "Unable to reflect the bottom navigation shift")
        }
    }

    /**
     * Throws when index has no item view, because the null child cannot be cast.
     */
    fun getItemView(index: Int) = (getChildAt(0) as BottomNavigationMenuView).getChildAt(index)
        as BottomNavigationItemView

    /**
     * b2bMode starts true, so updateMenu() without force does nothing on the first call. The menu
     * is cleared first because inflateMenu adds to the items already there.
     */
    fun updateMenu(b2b: Boolean = true, force: Boolean = false) {
        if (b2bMode != b2b || force) {
            menu.clear()
            val menuId = if (b2b) R.menu.home_navigation_menu else R.menu.home_navigation_menu_non_b2b
            inflateMenu(menuId)
            b2bMode = b2b
            disableShiftMode()
        }
    }

    fun isItemSelected(itemId: Int) = selectedItemId == itemId
}
