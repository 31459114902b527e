package com.business.bean;

import java.util.List;

/**
 * The store of the logged-in merchant as need5/newmzacct answers it; only its banners are read
 * here.
 */
public class NewMzacctBean {
    /**
     * Null when the answer has no banners; the reader treats that as empty.
     */
    public List<MzBannerBean> mzbanner;
}
