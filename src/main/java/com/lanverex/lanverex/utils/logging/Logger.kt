package com.lanverex.lanverex.utils.logging

import android.util.Log
import com.lanverex.lanverex.logging.Logger2

/**
 * The app's logger: each severity goes to android.util.Log under the given tag. d and log are the
 * short names the callers use for debug.
 */
object Logger : Logger2 {

    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun warning(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun d(tag: String, msg: String) = debug(tag, msg)

    fun log(tag: String, msg: String) = debug(tag, msg)
}
