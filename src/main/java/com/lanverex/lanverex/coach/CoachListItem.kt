/*
 * Holds one coach list row: a section type, a label resource and an optional message.
 */
package com.lanverex.lanverex.coach

import com.lanverex.lanverex.model.responseModels.CoachMessageModel

class CoachListItem(val sectionType: Int, val coachMessageTextRes: Int, val coachMessageModel: CoachMessageModel? = null)
