/*
 * Holder for one activity's full record, adding content, weight and a list of image strings; it is
 * not Serializable.
 */
package com.business.bean;

import java.util.List;

public class ActivityDeitlBean{
    public String id;
    public String title;
    public String img;
    public String content;
    public String acct_id;
    public String agent_id;
    public String weight;
    public String created;
    public List<String> img_list;
}
