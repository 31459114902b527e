package com.zenrilix.bean

/**
 * A keyword of the local search history (kept as JSON in the preferences).
 */
class ZenriLixKeyWordBean {
    /**
     * The only stored field of an entry. It is empty until set.
     */
    var word: String = ""
}
