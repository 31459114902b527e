package io.solbevel.common.net.netDSL

/**
 * Orders the sign params by key in natural String order, e.g. "appid" < "sign" < "timeline".
 */
class MapKeyComparator : Comparator<String> {
    override fun compare(o1: String, o2: String): Int = o1.compareTo(o2)
}
