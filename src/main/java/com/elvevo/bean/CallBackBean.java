/*
 * Plain public-field holder for a wav string, an auth query fragment and an auth flag.
 */
package com.elvevo.bean;

public class CallBackBean {


    /**
     * auth_str : &is_auth=0
     * is_auth : 0
     */

    public String wav;
    public String auth_str;
    public int is_auth;
}
