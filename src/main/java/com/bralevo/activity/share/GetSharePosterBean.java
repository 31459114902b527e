/*
 * Carries a single public field for a poster image address.
 */
package com.bralevo.activity.share;

public class GetSharePosterBean {
    /**
     * 海报地址
     */
    public String poster_img;
}
