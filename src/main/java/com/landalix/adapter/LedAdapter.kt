/*
 * Supplies the rows of an XMarqueeView: each row is inflated from item_led, and its ledText shows
 * the string at that row's position in the adapter's data.
 */
package com.landalix.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bralevo.R
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter

/**
 * 跑马灯自定义的adapter
 */
class LedAdapter(data: List<String>?, private val mContext: Context) : XMarqueeViewAdapter<String>(data) {
    @SuppressLint("InflateParams")
    override fun onCreateView(parent: XMarqueeView): View {
        // Inflated with a null parent, so the marquee view attaches and sizes the row itself.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_led, null)
    }

    override fun onBindView(parent: View, view: View, position: Int) {
        val ledText = view.findViewById<TextView>(R.id.ledText)
        // position indexes the list given to the constructor.
        ledText.text = mDatas[position]
        view.setOnClickListener {
            //item 点击
        }
    }
}
