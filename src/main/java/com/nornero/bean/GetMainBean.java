package com.nornero.bean;

import com.bralavik.bean.ItemBean;
import java.util.List;

/**
 * api/getmain 的返回：今日精选首页（banner、led、top_btn、main_banner、items、recommend_items 同旧版首页）
 */
public class GetMainBean extends com.bralevo.data.bean.GetMainBean {

    public String record_total;//今日更新商品数
    /**
     * A double, unlike the string counts, so it comes from a JSON number and reads 0 when absent.
     */
    public double all_save_money;//累计节省
    public List<ItemBean> good_item;

    public String getRecord_total() {
        return record_total;
    }

    public double getAll_save_money() {
        return all_save_money;
    }

    public List<ItemBean> getGood_item() {
        return good_item;
    }
}
