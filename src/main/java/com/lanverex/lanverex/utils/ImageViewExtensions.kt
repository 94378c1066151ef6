/*
 * Loads an image from a URL into this ImageView with Glide, scoped to the view's context, and
 * circle-crops it when asked.
 */
package com.lanverex.lanverex.utils

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadImage(url: String?, circle: Boolean = false) {
	(if (circle) Glide.with(this@loadImage.context)
		.load(url)
		.apply(RequestOptions.circleCropTransform())
	else Glide.with(this@loadImage.context)
		.load(url))
		.into(this@loadImage)
}
