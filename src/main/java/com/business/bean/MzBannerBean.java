/*
 * Serializable banner entry; the banner adapter loads ico as the image and shows url as text.
 */
package com.business.bean;

import java.io.Serializable;

public class MzBannerBean implements Serializable{
    public String id;
    public String url;
    public String ico;
}
