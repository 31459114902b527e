package com.ixbevan

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout

/**
 * description:TabLayout扩展类
 */

/*size 超过 4 个时可滑动；selectedIconId：选中时文字和指示器的颜色资源，0 不设置*/
fun TabLayout.initTabLayout(context: Context, size: Int, selectedIconId: Int = 0): TabLayout {
    // Five or more tabs scroll; up to four share the width.
    tabMode = if (size > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
    if (selectedIconId != 0) {
        val selectedColor = ContextCompat.getColor(context, selectedIconId)
        setSelectedTabIndicatorColor(selectedColor)
        // Unselected text keeps its current colour. Without one, both states use the selected
        // colour.
        setTabTextColors(tabTextColors?.defaultColor ?: selectedColor, selectedColor)
    }
    return this
}
