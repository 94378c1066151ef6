/*
 * Turns coach messages into a sectioned list with unread messages first, and collects the unread
 * message IDs as one comma-joined string for marking them read.
 */
package com.lanverex.lanverex.coach

import com.lanverex.lanverex.model.responseModels.CoachMessageModel
import com.lanverex.actifymove.R
import java.util.Collections

object CoachMessageHelper {

    private fun unreadMessages(list: MutableList<CoachMessageModel>): List<CoachMessageModel> =
            list.filter { !it.isRead }

    /**
     * Sorts the caller's list in place, and the stable sort puts false isRead before true while
     * keeping the incoming order within each group. For example, [read A, unread B, read C] gives
     * header Unread, B, header All, A, C. An empty list gives no items, and a header is added only
     * when its group is non-empty.
     */
    fun buildSections(data: MutableList<CoachMessageModel>): MutableList<CoachListItem> {
        // Sort by is_read status
        Collections.sort(data, ReadStatusComparator)
        val items: MutableList<CoachListItem> = ArrayList()
        var unreadSectionAdded = false
        var allSectionAdded = false
        // section type 0 is a section header, 1 is a message row
        for (message in data) {
            if (!unreadSectionAdded && !message.isRead) {
                items.add(CoachListItem(0, R.string.coach_messages_section_label_unread))
                unreadSectionAdded = true
            }
            if (!allSectionAdded && message.isRead) {
                items.add(CoachListItem(0, R.string.coach_messages_section_label_all))
                allSectionAdded = true
            }
            if (message.isRead) {
                items.add(CoachListItem(1, R.string.coach_messages_section_label_all, message))
            } else {
                items.add(CoachListItem(1, R.string.coach_messages_section_label_unread, message))
            }
        }
        return items
    }

    /**
     * Unread IDs 4 and 9 give "4,9", and with no unread messages the result is an empty string.
     */
    fun joinIds(items: MutableList<CoachMessageModel>): String = unreadMessages(items)
            .joinToString(",", transform = { it.id.toString() })

    private val ReadStatusComparator = compareBy<CoachMessageModel> { it.isRead }
}
