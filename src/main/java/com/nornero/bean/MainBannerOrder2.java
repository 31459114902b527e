/*
 * Comparator that sorts MainBannerBean entries by integer weight, lowest first.
 */
package com.nornero.bean;

import com.bralevo.data.bean.MainBannerBean;

import java.util.Comparator;

public class MainBannerOrder2 implements Comparator<MainBannerBean> {
    @Override
    public int compare(MainBannerBean mainBannerBean, MainBannerBean t1) {
        // 从小到大升序
        int m = Integer.parseInt(mainBannerBean.weight);
        int n = Integer.parseInt(t1.weight);
        // Weights "3" and "5" give 3 - 5 = -2, so weight 3 sorts first; a weight that is not an
        // integer string throws NumberFormatException.
        return m - n;
    }
}
