/*
 * A stateless singleton that forwards each call straight to android.util.Log at the matching
 * level. It adds no tag or filtering of its own.
 */
package com.lanverex.lanverex.utils.logging

import android.util.Log

/**
 * The app's logger, with one method per severity, each taking a tag and a message. Each severity
 * goes to android.util.Log under the given tag.
 */
object Logger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warning(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
