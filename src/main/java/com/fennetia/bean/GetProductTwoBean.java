/*
 * Pairs a second row marker string with the ScoreCommodityBean items shown in that row.
 */
package com.fennetia.bean;

import java.util.List;

public class GetProductTwoBean {
    public String columntwo;//第2几行
    public List<ScoreCommodityBean> item;//详细数据
}
