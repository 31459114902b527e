/*
 * Wraps the list of exchange records under data.
 */
package com.quaderia.bean;

import java.util.List;

public class SuperChangeListTwoBean {
    public List<SuperChangeBean> data;
}
