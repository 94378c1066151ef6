/*
 * Integer display helpers: grouping in the locale that DutchLocale.getDutchLocale returns, and a
 * whole-number percentage.
 */
package com.lanverex.lanverex.utils

import com.lanverex.lanverex.callbacks.DutchLocale

import java.text.NumberFormat

/**
 * A new formatter is built on each call.
 */
fun Int.formatNumber(): String {
	val nf = NumberFormat.getNumberInstance(DutchLocale.getDutchLocale())
	return nf.format(this)
}

/**
 * Truncating integer percentage: 7.percentOf(9) is 77. A null or non-positive total gives 0.
 */
fun Int.percentOf(total: Int?): Int =
	when {
		total == null || total <= 0 -> 0
		else -> this * 100 / total
	}
