/*
 * Comparator that sorts MainBannerBean entries by integer weight, highest first.
 */
package com.nornero.bean;

import com.bralevo.data.bean.MainBannerBean;

import java.util.Comparator;

public class MainBannerOrder implements Comparator<MainBannerBean> {
    @Override
    public int compare(MainBannerBean mainBannerBean, MainBannerBean t1) {
        // 从大到小降序
        int m = Integer.parseInt (t1.weight);
        int n = Integer.parseInt(mainBannerBean.weight);
        // Weights "5" and "3" give 3 - 5 = -2, so weight 5 sorts first; a weight that is not an
        // integer string throws NumberFormatException.
        return m - n;
    }
}
