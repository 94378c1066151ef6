/*
 * Wraps a private integer type code; its companion object has no members.
 */
package com.lanverex.lanverex.ui.teaminvitationdetail

class ItemType(private val typeCode: Int) {
	companion object
}
