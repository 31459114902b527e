/*
 * One entry of NewMzacctBean.personal: id, acct_id, name, url, img, moduleselect, created,
 * mz_acctid and sequence strings.
 */
package com.renbeno.bean;

public class NewMzacctPersonalBean {

    public String id;
    public String acct_id;
    public String name;
    public String url;
    public String img;
    public String moduleselect;
    public String created;
    public String mz_acctid;
    public String sequence;
}
