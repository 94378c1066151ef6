package com.lanverex.lanverex.logging

/**
 * Logging contract with one method per severity, each taking a tag and a message.
 */
interface Logger2 {
    fun debug(tag: String, msg: String)
    fun info(tag: String, msg: String)
    fun warning(tag: String, msg: String)
    fun error(tag: String, msg: String)

}
