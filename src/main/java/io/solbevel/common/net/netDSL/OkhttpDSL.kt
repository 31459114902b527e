package io.solbevel.common.net.netDSL

import com.solbevel.common.MD5
import java.util.TreeMap

/**
 * Joins the values in key order, appends [appkey] and returns the MD5 of the result.
 */
fun getSign(map: Map<String, String>, appkey: String): String {
    // An empty map yields "" rather than the hash of appkey alone.
    if (map.isEmpty()) return ""

    // Sorting by key makes the signature independent of the map's iteration order; keys the
    // comparator treats as equal collapse to one entry.
    val treeMap = TreeMap<String, String>(MapKeyComparator())
    treeMap.putAll(map)
    val keys = treeMap.keys

    val getStringBuffer = StringBuffer()
    // Only the values are joined, not the keys.
    for (it in keys) {
        getStringBuffer.append(treeMap[it])
    }
    getStringBuffer.append(appkey)

    return MD5.md5(getStringBuffer.toString())
}
