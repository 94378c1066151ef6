/*
 * A horizontal RecyclerView that snaps one item at a time like a pager and reads an edgePadding
 * dimension from XML. setAdapter accepts only a PagerAdapter and gives it that padding before
 * attaching it. The adapter sizes each item to the view width less both paddings, and widens and
 * pads the first and last items on their outer side. Holders expose a fixed container whose
 * padding and width are rewritten on every bind.
 */
package com.lanverex.lanverex.views

import android.content.Context
import android.content.res.TypedArray
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lanverex.actifymove.R

class HorizontalRecycleViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var edgePadding = 0

    init {
        initLayout(context, attrs)
    }

    private fun initLayout(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            // It defaults to 0 when missing or when attrs is null.
            val attributes: TypedArray =
                context.obtainStyledAttributes(it, R.styleable.HorizontalRecycleViewPager, 0, 0)
            edgePadding = attributes.getDimension(R.styleable.HorizontalRecycleViewPager_edgePadding, 0F).toInt()
            attributes.recycle()
        }
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // After each scroll or fling, the nearest item settles into place, page by page.
        PagerSnapHelper().attachToRecyclerView(this)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Any adapter other than a PagerAdapter, or null, makes this cast throw.
        val pagerAdapter = adapter as PagerAdapter<*>
        pagerAdapter.apply {
            // Padding is set before the width is computed from it, and both happen before
            // super.setAdapter, so the first bind already sees them.
            setEdgePadding(edgePadding)
            updateItemWidth()
        }

        super.setAdapter(adapter)
    }


    abstract class PagerAdapter<VH : PagerViewHolder>(private val viewWidth: Int) :
        Adapter<RecyclerView.ViewHolder>() {

        private var edgePadding = 0
        private var itemWidth = 0

        /**
         * With viewWidth 1080 and edgePadding 48, items are 1080 - 96 = 984 wide. Until this runs,
         * itemWidth stays 0.
         */
        fun updateItemWidth() {
            itemWidth = viewWidth - (edgePadding * 2)
        }

        fun setEdgePadding(padding: Int) {
            edgePadding = padding
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as VH, position)
        }

        open fun bindItem(holder: VH, position: Int) {
            var finalItemWidth = itemWidth
            // First and last items grow by edgePadding, and their padding goes on the outer side.
            // In the example above they are 1032 wide. A single item gets only the left padding; the
            // items between have none, also when their holder showed an edge item before.
            if (position == 0) {
                finalItemWidth += edgePadding
                holder.itemContainer.setPadding(edgePadding, 0, 0, 0)
            } else if (position == itemCount - 1) {
                finalItemWidth += edgePadding
                holder.itemContainer.setPadding(0, 0, edgePadding, 0)
            } else {
                holder.itemContainer.setPadding(0, 0, 0, 0)
            }
            // Only the width changes; the height from the item's current layout params is kept.
            val payloadHeight = holder.itemContainer.layoutParams.height
            val layoutParams = ViewGroup.LayoutParams(
                finalItemWidth, payloadHeight
            )
            holder.itemContainer.layoutParams = layoutParams
        }

    }


    abstract class PagerViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * Every item layout must contain this id, or the !! throws when the holder is created.
         */
        val itemContainer: ViewGroup = itemView
            .findViewById<ViewGroup>(R.id.itemDashboardActiveMissionRecyclerViewParent)!!
    }
}
