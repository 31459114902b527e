package com.login.bean;

/**
 * Answer of api/getsmsmode: type "0" means registering needs no SMS code.
 */
public class GetSmsModeBean {

    /**
     * This is a string, so compare it with "0" instead of parsing it.
     */
    public String type;
}
