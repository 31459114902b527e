package com.bralevo.data.bean;

import com.bralavik.bean.ItemBean;
import java.util.List;

/**
 * api/getmainv2 的返回：旧版商城首页
 */
public class GetMainBean {

    /**
     * Field names are the answer's JSON keys. Gson fills fields by name, so renaming one (e.g.
     * top_btn) leaves it null. A list whose key is missing also stays null.
     */
    public List<BannerBean> banner;
    public String led;
    public List<TopBtnBean> top_btn;
    public List<MainBannerBean> main_banner;
    public List<DiyBtnGroupBean> diy_btn_group;
    public List<ItemBean> items;
    public List<ItemBean> recommend_items;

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

    public List<DiyBtnGroupBean> getDiy_btn_group() {
        return diy_btn_group;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public List<ItemBean> getRecommend_items() {
        return recommend_items;
    }
}
