/*
 * Content for a challenge info block made of text, a button and a link. Each of the three parts
 * has its own display flag, and all strings stay non-null even when a flag hides that part.
 */
package com.lanverex.lanverex.model.responseModels

import com.squareup.moshi.Json

class ChallengeInfoBlock(
    @Json(name = "title")
    val title: String,
    @Json(name = "text")
    val text: String,
    @Json(name = "isTextDisplayed")
    val isTextDisplayed: Boolean,
    @Json(name = "buttonText")
    val buttonText: String,
    @Json(name = "buttonUrl")
    val buttonUrl: String,
    @Json(name = "isButtonDisplayed")
    val isButtonDisplayed: Boolean,
    @Json(name = "linkText")
    val linkText: String,
    @Json(name = "linkUrl")
    val linkUrl: String,
    @Json(name = "isLinkDisplayed")
    val isLinkDisplayed: Boolean
    )
