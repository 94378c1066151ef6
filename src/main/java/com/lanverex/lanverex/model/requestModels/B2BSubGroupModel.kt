package com.lanverex.lanverex.model.requestModels

import com.squareup.moshi.Json

/**
 * Request model for a subgroup.
 * @property invitationCode Invitation code for the subgroup.
 * @property programCode Program code for the subgroup.
 * @property groupCode Group code for the subgroup.
 */
class B2BSubGroupModel(
    @Json(name = "invitationCode") val invitationCode: String,
    @Json(name = "programCode") val programCode: String,
    @Json(name = "groupCode") val groupCode: String
)
