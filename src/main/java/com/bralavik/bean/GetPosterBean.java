/*
 * Holds a poster's id and image URL as public fields.
 */
package com.bralavik.bean;

public class GetPosterBean {

    public String id;
    public String img_url;
}
