/*
 * Regroups a string that holds an integer, using the same locale formatter that Int.formatNumber
 * uses.
 */
package com.lanverex.lanverex.utils

import com.lanverex.lanverex.callbacks.DutchLocale

import java.text.NumberFormat

fun String.formatIntegerString(): String {
	val nf = NumberFormat.getNumberInstance(DutchLocale.getDutchLocale())
	// toInt throws NumberFormatException unless the string is a plain Int, e.g. "1234".
	return nf.format(toInt())
}
