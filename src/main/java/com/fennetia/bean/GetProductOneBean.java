/*
 * Pairs a row marker string with the ScoreCommodityBean items shown in that row.
 */
package com.fennetia.bean;

import java.util.List;

public class GetProductOneBean {
    public String columnone;//第几行
    public List<ScoreCommodityBean> item;//详细数据
}
