package com.utils

import android.text.Html
import android.text.Spanned

/**
 * Builds a Spanned where only centerString is wrapped in a font tag of the given color, e.g.
 * "#FF0000".
 */
fun getHtmlString(color:String = "#000000",startString:String = "",centerString:String = "",endString:String = ""): Spanned {
    return Html.fromHtml(startString + "<font color='" + color + "'>" + centerString + "</font>" + endString)
}
