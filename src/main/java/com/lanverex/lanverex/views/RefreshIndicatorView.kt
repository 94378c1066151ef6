/*
 * Inflates view_refresh_indicator into this LinearLayout and implements b_2 with empty bodies. Its
 * only behavior is to write formatted refresh text into dateTv or hide that view.
 */
package com.lanverex.lanverex.views

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lanverex.actifymove.R
import com.dinuscxj.refresh.b_2

class RefreshIndicatorView(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs), b_2 {

    init {
        View.inflate(context, R.layout.view_refresh_indicator, this)
    }

    override fun a(distance: Float, progress: Float) {
    }

    override fun f() {
    }

    override fun e() {
    }

    override fun b() {
    }

    override fun d() {
    }

    override fun c() {
    }

    fun hideDate() {
        // Nothing sets the view back to visible, so text set after this call stays hidden.
        findViewById<AppCompatTextView>(R.id.dateTv)!!.visibility = View.GONE
    }

    fun setTimeAndDate(time: String, date: String) {
        // The format string takes the time first and the date second. The !! throws if the layout
        // has no dateTv.
        findViewById<AppCompatTextView>(R.id.dateTv)!!.text = String.format(resources.getString(R.string.refreshing_info_with_date), time, date)
    }

    fun setTime(time: String) {
        // This uses the one-argument string, so any date shown earlier is replaced.
        findViewById<AppCompatTextView>(R.id.dateTv)!!.text = String.format(resources.getString(R.string.refreshing_info), time)
    }
}
