/*
 * Feeds a list of strings to an XMarqueeView, inflating one item_led row per entry and putting the
 * string at the given position into its text view.
 */
package com.landalix

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bralevo.R
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter

class LedAdapter(data: List<String>?, context: Context) : XMarqueeViewAdapter<String>(data) {
    private val mContext: Context

    @SuppressLint("InflateParams")
    override fun onCreateView(parent: XMarqueeView): View {
        // Inflated without a parent, so the marquee view sets the layout params.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_led, null)
    }

    init {
        mContext = context
    }

    override fun onBindView(parent: View, view: View, position: Int) {
        val ledo = view.findViewById<TextView>(R.id.ledText)
        ledo.text = mDatas[position]

        view.setOnClickListener {
        }
    }

}
