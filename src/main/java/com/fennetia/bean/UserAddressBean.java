/*
 * Holds an address id together with a message string.
 */
package com.fennetia.bean;

public class UserAddressBean {
    public String address_id;
    public String msg;
}
