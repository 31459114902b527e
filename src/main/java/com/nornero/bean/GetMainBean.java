package com.nornero.bean;

import com.bralavik.bean.ItemBean;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.MainBannerBean;
import com.bralevo.data.bean.TopBtnBean;
import java.util.List;

/**
 * api/getmain 的返回：今日精选首页
 */
public class GetMainBean {

    public String record_total;//今日更新商品数
    public List<BannerBean> banner;
    public String led;
    public List<TopBtnBean> top_btn;
    public List<MainBannerBean> main_banner;
    public double all_save_money;//累计节省
    public List<ItemBean> good_item;
    public List<ItemBean> recommend_items;
    public List<ItemBean> items;

    public String getRecord_total() {
        return record_total;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public String getLed() {
        return led;
    }

    public List<TopBtnBean> getTop_btn() {
        return top_btn;
    }

    public List<MainBannerBean> getMain_banner() {
        return main_banner;
    }

    public double getAll_save_money() {
        return all_save_money;
    }

    public List<ItemBean> getGood_item() {
        return good_item;
    }

    public List<ItemBean> getRecommend_items() {
        return recommend_items;
    }

    public List<ItemBean> getItems() {
        return items;
    }
}
