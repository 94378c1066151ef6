/*
 * Stamps every outgoing request with the stored auth and content-type headers plus fixed Accept,
 * language and agent headers; callers swap the stored values with setHeaders between requests.
 */
package com.lanverex.lanverex.model.api

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    private var authorization: String? = null
    private var contentType: String? = null

    fun clearHeaders() {
        // Nulls both, so later requests carry no Authorization or Content-Type.
        setHeaders(null, null)
    }

    fun setHeaders(authorization: String?, contentType: String? = "application/json") {
        this.authorization = authorization
        this.contentType = contentType
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends, so a header already on the request gains a second value.
        val builder = chain.request().newBuilder()
        authorization?.let { builder.addHeader("Authorization", it) }
        builder.addHeader("Accept", "application/json")
        builder.addHeader("Accept-Language", "en-us")
        contentType?.let { builder.addHeader("Content-Type", it) }
        builder.addHeader("User-Agent", "Lanverex-Droid/2.4.2/38")
        return chain.proceed(builder.build())
    }

}
