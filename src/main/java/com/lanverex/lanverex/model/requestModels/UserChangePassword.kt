package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model used to update the password of a user.
 * @property oldPassword Old password
 * @property newPassword New password
 */
class UserChangePassword(
    @Json(name = "CurrentPassword") var oldPassword: String,
    @Json(name = "NewPassword") var newPassword: String
)
