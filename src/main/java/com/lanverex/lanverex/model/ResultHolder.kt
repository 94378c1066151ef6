/*
 * Holds one outcome as a value or an error; each companion factory sets one field and leaves the
 * other null.
 */
package com.lanverex.lanverex.model

class ResultHolder<T> {

    var value: T? = null

    var error: Throwable? = null

    fun isSuccess(): Boolean {
        // A success built from a null value still reports false.
        return error == null && value != null
    }

    companion object {

        fun <T> success(value: T?): ResultHolder<T> {
            val result = ResultHolder<T>()
            result.value = value
            return result
        }

        fun <T> failure(throwable: Throwable?): ResultHolder<T> {
            val result = ResultHolder<T>()
            result.error = throwable
            return result
        }
    }

}
