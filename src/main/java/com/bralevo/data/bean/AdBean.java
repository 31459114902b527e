package com.bralevo.data.bean;

/**
 * The customer-service contact shown at the top of the contact list.
 */
public class AdBean {
    private String contact_service;// 客服号码
    /**
     * Pairs with contact_service; both stay null until set, and the setters store values
     * unchecked.
     */
    private String contact_name;

    public String getContact_service() {
        return contact_service;
    }

    public void setContact_service(String contact_service) {
        this.contact_service = contact_service;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }
}
