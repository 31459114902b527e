package com.bralavik.bean;

/**
 * api/collection 的返回：type 为 success 表示已收藏，cancel 表示已取消
 */
public class CollectBean {

    /**
     * Any value other than success or cancel means neither state.
     */
    public String type;

    public String getType() {
        return type;
    }
}
