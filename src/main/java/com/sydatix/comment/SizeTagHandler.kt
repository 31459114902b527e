package com.sydatix.comment

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import org.xml.sax.XMLReader

/**
 * Html tag handler for `<size value='12'>…</size>`: the text inside is sized in dp. Html.fromHtml
 * does not hand attributes to a TagHandler, so the value is read from the parser's attributes.
 */
class SizeTagHandler : Html.TagHandler {
    /**
     * Stacks, so each closing tag pairs with the latest open one and nested tags work.
     */
    private val starts = ArrayList<Int>()
    private val sizes = ArrayList<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (!tag.equals("size", ignoreCase = true)) return
        if (opening) {
            starts.add(output.length)
            // 0 when the value cannot be read; no span is made for it.
            sizes.add(readValue(xmlReader) ?: 0)
        } else if (starts.isNotEmpty()) {
            val start = starts.removeAt(starts.size - 1)
            val size = sizes.removeAt(sizes.size - 1)
            // A tag with no text inside gets no span.
            if (size > 0 && start < output.length) {
                // true makes the size dp: value 12 gives 12dp.
                output.setSpan(AbsoluteSizeSpan(size, true), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /** The attributes of the current element, reached through the parser's element field. */
    private fun readValue(xmlReader: XMLReader): Int? {
        return try {
            // These are private field names inside the parser. If they are absent, the exception
            // gives null and the text keeps its normal size.
            val elementField = xmlReader.javaClass.getDeclaredField("theNewElement")
            elementField.isAccessible = true
            val element = elementField.get(xmlReader) ?: return null
            val attsField = element.javaClass.getDeclaredField("theAtts")
            attsField.isAccessible = true
            val atts = attsField.get(element) as org.xml.sax.Attributes
            atts.getValue("value")?.trim()?.toIntOrNull()
        } catch (e: Exception) {
            null
        }
    }
}
