/*
 * Builds one ServerErrorParser when the object is initialised, backed by a Moshi adapter that
 * reads the error body's JSON, and reuses it for every call. The extension at the end lets any
 * nullable Throwable use the default fallback.
 */
package com.lanverex.lanverex.model.error

import android.content.Context
import android.support.annotation.StringRes
import com.lanverex.actifymove.R
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

/**
 * Turns a failed call into the message a screen shows: no connection, else the server's error text
 * or its first message, else the fallback.
 */
object ErrorMessageResolver {

    private val parser = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ServerError::class.java).let { adapter ->
        ServerErrorParser(Converter<ResponseBody, ServerError> { adapter.fromJson(it.source()) })
    }

    fun getMessage(throwable: Throwable?, context: Context, @StringRes fallback: Int = R.string.anonymous_error): String {
        if (throwable is IOException) {
            return context.getString(R.string.error_internet_offline)
        }
        // Example: a body whose error is null and whose errorMessages are ["a", "b"] gives "a". An
        // empty list or a non-HTTP failure gives the fallback.
        return parser.parse(throwable)?.run { error ?: errorMessages?.firstOrNull() } ?: context.getString(fallback)
    }
}

fun Throwable?.getMessage(context: Context): String = ErrorMessageResolver.getMessage(this, context)
