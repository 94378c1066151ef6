package com.lanverex.lanverex.callbacks

import java.io.IOException

import retrofit2.HttpException

/**
 * Object to read the body of an HTTP response.
 */

object HttpErrorReader {
    /**
     * A function to read an Throwable's response body.
     *
     * @param exception - the Throwable object
     * @return the body of HTTP response or empty string if thrown exception
     */
    fun extractErrorBody(exception: Throwable): String {
        // Only an IOException from reading the body is caught. A Throwable that is not an
        // HttpException has no body and gives an empty string.
        return try {
            (exception as? HttpException)?.response()?.errorBody()?.string() ?: ""
        } catch (exception: IOException) {
            exception.printStackTrace()

            ""
        }
    }
}
