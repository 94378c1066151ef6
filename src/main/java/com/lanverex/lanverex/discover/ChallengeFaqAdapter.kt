/*
 * Lists the FAQ entries of a challenge in a RecyclerView, one row per entry showing its title and
 * description. onBindViewHolder passes the entry at the given position to the holder's bind.
 */
package com.lanverex.lanverex.discover

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanverex.lanverex.model.responseModels.ChallengeDetailFAQModel
import com.lanverex.actifymove.R

class ChallengeFaqAdapter(private val data: List<ChallengeDetailFAQModel>) :
    RecyclerView.Adapter<ChallengeFaqAdapter.ChallengeFaqViewHolder>() {

    /**
     * The row is inflated without being attached, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeFaqViewHolder {
        return ChallengeFaqViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.open_detail_challange_faq_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ChallengeFaqViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    inner class ChallengeFaqViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Both texts are overwritten on every bind, so a recycled row never keeps stale text. The
         * !! throws if the layout lacks either id.
         */
        fun bind(faq: ChallengeDetailFAQModel) {
            view.findViewById<TextView>(R.id.txtTitle)!!.text = faq.title
            view.findViewById<TextView>(R.id.txtDescription)!!.text =
                faq.description
        }
    }
}
