package com.lanverex.lanverex.callbacks

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View

/**
 * Object to handle with shadow drawable.
 */

object ShadowDrawableFactory {

    /**
     * Method that's responsible for creating a Shadow Drawable.
     *
     * @param view - View that the drawable will be applied to.
     * @param fillColorRes - Fill color
     * @param radiusPx - Radius used for shadow and rounded corners
     * @param shadowColorRes - Shadow color
     * @param shadowMarginPx - Shadow margin.
     * @param shadowGravity - Gravity for the shadow relative to the view.
     * @return the shadow drawable layered with proper gravity
     */
    fun createShadowDrawable(
        view: View,
        @ColorRes fillColorRes: Int,
        @DimenRes radiusPx: Int,
        @ColorRes shadowColorRes: Int,
        @DimenRes shadowMarginPx: Int,
        shadowGravity: Int
    ): Drawable {
        // radiusPx and shadowMarginPx are dimension resource ids; getDimension turns them into
        // pixels for the current density.
        val cornerRadius: Float = view.context.resources.getDimension(radiusPx)
        val marginPx: Int = view.context.resources.getDimension(shadowMarginPx).toInt()

        @ColorInt val shadowColor: Int = ContextCompat.getColor(view.context, shadowColorRes)
        @ColorInt val fillColor: Int = ContextCompat.getColor(view.context, fillColorRes)
        var shadowHeight = 0

        // The eight values are x and y radii for the four corners, so every corner gets the same
        // rounding.
        val outerRadii =
            floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius)

        val backgroundPaint = Paint().apply {
            style = Paint.Style.FILL
            setShadowLayer(cornerRadius, 0F, 0F, 0)
        }

        val paddingRect = Rect().apply {
            left = marginPx
            right = marginPx
        }

        // TOP moves the shadow upward and doubles the top padding; any other gravity except CENTER
        // is treated as bottom. With marginPx 9 the vertical offset is -3 or 3.
        when (shadowGravity) {
            Gravity.TOP -> {
                paddingRect.top = marginPx * 2
                paddingRect.bottom = marginPx
                shadowHeight = -1 * marginPx / 3
            }

            Gravity.CENTER -> {
                paddingRect.top = marginPx
                paddingRect.bottom = marginPx
                shadowHeight = 0
            }

            else -> {
                paddingRect.top = marginPx
                paddingRect.bottom = marginPx * 2
                shadowHeight = marginPx / 3
            }
        }

        val backgroundShape: ShapeDrawable = ShapeDrawable()
        backgroundShape.setPadding(paddingRect)
        backgroundShape.paint.color = fillColor
        backgroundShape.paint.setShadowLayer(cornerRadius / 3, 0F, shadowHeight.toFloat(), shadowColor)
        // Shadow layers on shapes need software rendering, so the whole view is switched to a
        // software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, backgroundShape.paint)
        backgroundShape.shape = RoundRectShape(outerRadii, null, null)

        val drawables: Array<Drawable> = arrayOf(backgroundShape)
        val shadowDrawable = LayerDrawable(drawables)
        // Insets of marginPx at the sides and twice that at top and bottom leave room inside the
        // bounds for the shadow to draw.
        shadowDrawable.setLayerInset(0, marginPx, marginPx * 2, marginPx, marginPx * 2)

        return shadowDrawable
    }
}
