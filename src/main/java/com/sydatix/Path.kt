/*
 * Relative API endpoint paths, none with a leading slash or host.
 */
package com.sydatix

object Path {
    val item = "api/itemext"

    val COMMENT_LIST = "api/itemextcommentlist"

    val REPLAY_LIST = "api/itemextreplylist"

    val COMMENT = "api/itemextcomment"

}
