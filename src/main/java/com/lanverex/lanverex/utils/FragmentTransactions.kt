/*
 * Helpers that build a fragment transaction on the given FragmentManager, with optional slide
 * animations, and commit it. Each helper uses commitAllowingStateLoss once the manager has saved
 * its state, so a late commit does not throw, though the change may be lost on restore. Only
 * addFragment records a back stack entry, which popBackStack undoes.
 */
package com.lanverex.lanverex.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

import com.lanverex.actifymove.R

fun FragmentActivity.replaceFragmentIfActive(
	manager: FragmentManager,
	fragment: Fragment,
	containerId: Int,
	tag: String? = null,
	animate: Boolean = false,
	fromRight: Boolean = true
) {
	// Does nothing at all while the activity is finishing.
	if (!isFinishing) {
		val transaction = manager.beginTransaction()
		if (animate) {
			val enterAnim: Int
			val exitAnim: Int
			// Forward navigation slides in from the right; otherwise the mirrored pair is used. No
			// pop animations are set here.
			if (fromRight) {
				enterAnim = R.anim.enter_from_right
				exitAnim = R.anim.exit_to_left
			} else {
				enterAnim = R.anim.enter_from_left
				exitAnim = R.anim.exit_to_right
			}
			transaction.setCustomAnimations(enterAnim, exitAnim)
		}
		transaction.replace(containerId, fragment, tag)
		if (manager.isStateSaved) {
			transaction.commitAllowingStateLoss()
		} else {
			transaction.commit()
		}
	}
}

fun popBackStack(manager: FragmentManager) {
	manager.popBackStack()
}

fun replaceFragment(
	manager: FragmentManager,
	fragment: Fragment,
	containerId: Int,
	tag: String? = null,
	animate: Boolean = false
) {

	val transaction = manager.beginTransaction()
	if (animate) {
		// The last two animations play when this transaction is popped off the back stack.
		transaction.setCustomAnimations(
			R.anim.enter_from_right,
			R.anim.exit_to_left,
			R.anim.enter_from_left,
			R.anim.exit_to_right
		)
	}
	transaction.replace(containerId, fragment, tag)
	if (manager.isStateSaved) {
		transaction.commitAllowingStateLoss()
	} else {
		transaction.commit()
	}
}

fun addFragment(manager: FragmentManager, fragment: Fragment, containerId: Int, tag: String? = null, animate: Boolean = false) {
	val transaction = manager.beginTransaction()
	if (animate) {
		transaction.setCustomAnimations(
			R.anim.enter_from_right,
			R.anim.exit_to_left,
			R.anim.enter_from_left,
			R.anim.exit_to_right
		)
	}
	// The unnamed entry lets popBackStack remove the added fragment and show what lay beneath.
	transaction.addToBackStack(null)
	transaction.add(containerId, fragment, tag)
	if (manager.isStateSaved) {
		transaction.commitAllowingStateLoss()
	} else {
		transaction.commit()
	}
}
