package com.sydatix.comment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * "x分钟前"-style text for a comment time. Accepts unix seconds or "yyyy-MM-dd HH:mm:ss"; anything
 * else is shown as it came.
 */
object RelativeDateFormat {
    /**
     * All three limits are in milliseconds.
     */
    private const val ONE_MINUTE = 60000L
    private const val ONE_HOUR = 3600000L
    private const val ONE_DAY = 86400000L

    fun format(created: String): String {
        val date = parse(created) ?: return created
        val delta = System.currentTimeMillis() - date.time
        // A time in the future gives a negative delta and shows as "刚刚".
        return when {
            delta < ONE_MINUTE -> "刚刚"
            delta < ONE_HOUR -> "${delta / ONE_MINUTE}分钟前"
            delta < ONE_DAY -> "${delta / ONE_HOUR}小时前"
            // Anything from 24 up to 48 hours ago is "昨天", whatever the calendar day.
            delta < 2 * ONE_DAY -> "昨天"
            delta < 30 * ONE_DAY -> "${delta / ONE_DAY}天前"
            // Months count as 30 days: 45 days ago gives "1个月前".
            delta < 365 * ONE_DAY -> "${delta / (30 * ONE_DAY)}个月前"
            else -> "${delta / (365 * ONE_DAY)}年前"
        }
    }

    private fun parse(created: String): Date? {
        // Numbers below 100000000000 are taken as seconds and multiplied by 1000; larger ones are
        // taken as milliseconds.
        created.trim().toLongOrNull()?.let { return Date(if (it < 100000000000L) it * 1000 else it) }
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(created.trim())
        } catch (e: Exception) {
            null
        }
    }
}
