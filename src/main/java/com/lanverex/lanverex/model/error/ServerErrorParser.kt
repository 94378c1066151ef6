/*
 * Used by ErrorMessageResolver with a Moshi converter. The converter decides the format; parse
 * only picks out the error body and turns any conversion exception into null.
 */
package com.lanverex.lanverex.model.error

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.HttpException

/**
 * Reads the ServerError out of a failed HTTP call. Anything else, or a body that is not a
 * ServerError, gives null.
 */
class ServerErrorParser(private val converter: Converter<ResponseBody, ServerError>) {

    fun parse(throwable: Throwable?): ServerError? {
        val body = (throwable as? HttpException)?.response()?.errorBody() ?: return null
        return try {
            converter.convert(body)
        } catch (e: Exception) {
            null
        }
    }
}
