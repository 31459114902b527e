package com.bralavik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.utils.TaoShopHelper;

public class TextViewHelper {

    /**
     * 商品标题: the title behind the label of its shop, e.g. item type "1" gives "【天猫】title"; an
     * unknown type gives the title alone.
     */
    public static String setLeftImage(Context context, String itemType, String title) {
        // A null itemType skips the lookup and gives the title alone.
        String shopApp = itemType == null ? "" : TaoShopHelper.INSTANCE.getShopAppName(itemType);
        if (TextUtils.isEmpty(shopApp)) {
            return title;
        }
        return "【" + shopApp + "】" + title;
    }
}
