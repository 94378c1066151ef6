/*
 * Renders a flat list of CoachListItem rows as either section headers or coach messages, choosing
 * the row kind from each item's sectionType. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder's class to fill it. Message rows pick a thumbnail
 * through resolveMessageIcon, which routes by message type to one of three string-to-drawable
 * mappers. The list and context are kept for the adapter's lifetime, and the list is only read
 * here.
 */
package com.lanverex.lanverex.coach

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.lanverex.callbacks.DateUtils
import com.lanverex.lanverex.utils.logging.Logger
import com.lanverex.lanverex.model.responseModels.CoachMessageDataModel
import com.lanverex.actifymove.R
import com.lanverex.lanverex.utils.openUrl

/**
 * Shows coach messages grouped under section headers.
 */
class CoachMessageAdapter(
        private val coachMessageList: MutableList<CoachListItem>,
        private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int = coachMessageList.size

    /**
     * sectionType is passed through unchanged, so it must be 0 (header) or 1 (message), or
     * onCreateViewHolder throws.
     */
    override fun getItemViewType(position: Int): Int = coachMessageList[position].sectionType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class rather than view type, so a holder of any other class fails
        // fast.
        when (holder) {
            is SectionViewHolder -> holder.bind(coachMessageList[position])
            is MessageViewHolder -> holder.bind(coachMessageList[position], context)
            else -> {
                throw IllegalStateException("Unknown ViewHolder")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_coach_section, parent, false)
                SectionViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_coach_message, parent, false)
                MessageViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    /**
     * Takes the challengeEvent value despite the parameter name; NONE, FAILURE and unmatched
     * values all share the placeholder.
     */
    private fun resolveChallengeIcon(rewardType: String): Int {
        return when (rewardType) {
            CoachMessageViewModel.RewardTypes.UNLOCK -> R.drawable.ic_challenge_unlock
            CoachMessageViewModel.RewardTypes.ACCOMPLISHMENT -> R.drawable.ic_challenge_accomplished
            CoachMessageViewModel.RewardTypes.NONE -> R.drawable.ic_placeholder //Specify
            CoachMessageViewModel.RewardTypes.FAILURE -> R.drawable.ic_placeholder //Specify
            else -> R.drawable.ic_placeholder //Specify
        }
    }

    /**
     * Only ticket discount and charity donation have dedicated icons; every other reward type gets
     * the placeholder.
     */
    private fun resolveRewardIcon(rewardType: String): Int {
        return when (rewardType) {
            CoachMessageViewModel.RewardTypes.TICKET_DISCOUNT -> R.drawable.ic_reward_ticket
            CoachMessageViewModel.RewardTypes.CHARITY_DONATION -> R.drawable.ic_reward_charity
            else -> R.drawable.ic_placeholder //Specify
        }
    }

    /**
     * Company program events are compared against the RewardTypes constants, so an event gets a
     * specific icon only when its string equals NONE, ACCOMPLISHMENT or FAILURE.
     */
    private fun resolveCompanyIcon(reward: String): Int {
        return when (reward) {
            CoachMessageViewModel.RewardTypes.NONE -> R.drawable.ic_b2b_generic
            CoachMessageViewModel.RewardTypes.ACCOMPLISHMENT -> R.drawable.ic_b2b_daily_winner
            CoachMessageViewModel.RewardTypes.FAILURE -> R.drawable.ic_b2b_daily_fail
            else -> R.drawable.ic_placeholder //Specify
        }
    }

    /**
     * Null event fields become an empty string before lookup, so the mappers never receive null.
     * Team challenges use a fixed icon whatever their data holds, and unmatched types are logged
     * and fall back to the placeholder.
     */
    private fun resolveMessageIcon(messageType: String, data: CoachMessageDataModel): Int {
        return when (messageType) {
            CoachMessageViewModel.MessageTypes.CHALLENGE_MESSAGE -> resolveChallengeIcon(data.challengeEvent ?: "")
            CoachMessageViewModel.MessageTypes.REWARD_MESSAGE -> resolveRewardIcon(data.rewardType ?: "")
            CoachMessageViewModel.MessageTypes.COMPANY_PROGRAM_MESSAGE -> resolveCompanyIcon(data.companyProgramEvent ?: "")
            CoachMessageViewModel.MessageTypes.TEAM_CHALLENGE_MESSAGE -> R.drawable.ic_teamchallenge
            else -> {
                Logger.debug("Coach_info_booom", "Message_Type: $messageType")
                R.drawable.ic_placeholder //Specify
            }
        }
    }

    internal inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(listItem: CoachListItem) {
            // coachMessageTextRes is passed to setText as a string resource id, not as literal
            // text.
            itemView.findViewById<TextView>(R.id.coachMessageSectionTitle)!!.setText(listItem.coachMessageTextRes)
        }
    }

    internal inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(listItem: CoachListItem, context: Context) {
            // Inside this block this is the nullable model, which is why later lines use this?.
            // and still set content and date when there is no model.
            with(listItem.coachMessageModel) {
                when (this) {
                    null -> {
                        itemView.findViewById<TextView>(R.id.coachMessageTitle)!!.visibility = View.GONE
                    }

                    else -> {
                        // Recycled rows may arrive with the title hidden by an earlier bind, so
                        // VISIBLE is set back explicitly before assigning the text.
                        if (title.isNullOrBlank()) {
                            itemView.findViewById<TextView>(R.id.coachMessageTitle)!!.visibility = View.GONE
                        } else {
                            itemView.findViewById<TextView>(R.id.coachMessageTitle)!!.visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.coachMessageTitle)!!.text = title
                        }
                    }
                }


                itemView.findViewById<TextView>(R.id.coachMessageContent)!!.text = this?.text
                // getElapsedLabel returns a pair that is destructured into an amount and a unit,
                // then shown as amount, unit and the localized "ago" word.
                val (delta, unit) = DateUtils
                        .getElapsedLabel(startTime = this?.messageDate,
                                context = itemView.context)

                itemView.findViewById<TextView>(R.id.coachMessageDate)!!.text = "$delta $unit ${itemView.context.getString(R.string.ago)}"

                this?.let { message ->

                    val data = message.data
                    // The icon is resolved only when the message has data; otherwise the
                    // placeholder is shown.
                    val imageResId = data?.let {
                        resolveMessageIcon(message.messageType, it)
                    } ?: R.drawable.ic_placeholder

                    itemView.findViewById<AppCompatImageView>(R.id.imgThumb)!!.setImageResource(imageResId)
                }

                val linkView = itemView.findViewById<TextView>(R.id.coachMessageLink)!!
                // The link is hidden on every bind so a recycled row cannot keep a link from an
                // earlier external-content message.
                linkView.visibility = View.GONE
                val data = this?.data
                // Only messages whose type is the literal external_content_message and that carry
                // data show the link.
                if (this?.messageType == "external_content_message" &&
                        data != null) {
                    linkView.visibility = View.VISIBLE
                    linkView.text = data.linkText

                    val url = data.linkUrl

                    // The click handler is attached only when a URL exists, and it opens the URL
                    // with the context passed to bind.
                    url?.let {
                        itemView.findViewById<TextView>(R.id.coachMessageLink)!!.setOnClickListener {
                            openUrl(context, url)
                        }
                    }
                }
            }
        }
    }
}
