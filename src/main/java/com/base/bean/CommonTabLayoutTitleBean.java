package com.base.bean;

/**
 * Tab 标题
 */
public class CommonTabLayoutTitleBean {
    /**
     * All three fields are null until set; nothing here checks or converts them.
     */
    private String titleName;
    private String id;
    private String listType;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }
}
