package com.lanverex.lanverex.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The card that holds the profile's rows.
 */
class RoundShadowLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
