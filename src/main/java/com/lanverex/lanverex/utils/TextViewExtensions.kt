/*
 * Adds a TextWatcher that hands the full text to the callback after each change, as a String; the
 * before-change and on-change callbacks do nothing.
 */
package com.lanverex.lanverex.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

fun TextView.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
	this.addTextChangedListener(object : TextWatcher {

		override fun afterTextChanged(s: Editable?) {
			afterTextChanged(s.toString())
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
	})
}
