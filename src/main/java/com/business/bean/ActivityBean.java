/*
 * Serializable holder for one activity entry; the latest-activities adapter shows its img and
 * title.
 */
package com.business.bean;

import java.io.Serializable;

public class ActivityBean implements Serializable{
    public String id;
    public String title;
    public String img;
    public String created;
    public String mz_agentid;
}
