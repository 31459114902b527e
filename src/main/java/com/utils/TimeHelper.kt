/*
 * Formats a Unix timestamp, given as a decimal string of seconds, into date and time text. Each
 * method fixes one SimpleDateFormat pattern, and time takes its pattern from the caller.
 */
package com.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 时间帮助类
 */
object TimeHelper {
    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeHMS(time: String): String? {
        // A new formatter is created on every call rather than shared across threads; output uses
        // the device's default time zone.
        val sdr = SimpleDateFormat("HH:mm:ss")
        // A non-numeric string, or one outside the Int range, throws NumberFormatException to the
        // caller.
        val seconds = time.toInt()
        // Multiplying by 1000L makes the product a Long, so "2000000000" becomes 2000000000000 ms
        // instead of overflowing Int.
        return sdr.format(Date(seconds * 1000L))
    }

    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMD(time: String): String? {
        val sdr = SimpleDateFormat("yyyy-MM-dd")
        val seconds = time.toInt()
        return sdr.format(Date(seconds * 1000L))
    }

    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMDs(time: String): String? {
        val sdr = SimpleDateFormat("yyyy年MM月dd日")
        val seconds = time.toInt()
        return sdr.format(Date(seconds * 1000L))
    }

    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMDHMS(time: String): String? {
        val sdr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val seconds = time.toInt()
        return sdr.format(Date(seconds * 1000L))
    }

    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeYMDHM(time: String): String? {
        val sdr = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val seconds = time.toInt()
        return sdr.format(Date(seconds * 1000L))
    }

    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun timeMDHM(time: String): String? {
        val sdr = SimpleDateFormat("MM-dd HH:mm")
        val seconds = time.toInt()
        return sdr.format(Date(seconds * 1000L))
    }
    /**
     * 转换成指定格式的时间
     */
    @SuppressLint("SimpleDateFormat")
    fun time(time: String, pattern: String): String? {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        val sdr = SimpleDateFormat(pattern)
        val seconds = time.toInt()
        return sdr.format(Date(seconds * 1000L))
    }
}
