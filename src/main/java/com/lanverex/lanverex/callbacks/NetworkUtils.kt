/*
 * Reports connectivity from activeNetworkInfo. A null context, a missing service or no active
 * network all give false.
 */
package com.lanverex.lanverex.callbacks

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection.
 */
object NetworkUtils {

    @Suppress("DEPRECATION")
    fun isOnline(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
