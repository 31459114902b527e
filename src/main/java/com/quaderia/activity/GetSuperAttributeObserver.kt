package com.quaderia.activity

import androidx.lifecycle.Observer
import com.bralevo.lib.http.HttpResult
import com.zenrilix.bean.GetPointAttributeBean

/**
 * 描述：超级商品规格(need4/getsuperattribute)的结果；没有规格时 attributeBean 为空，兑换走普通提示
 */
class GetSuperAttributeObserver(private val activity: VolumeDetailsActivity) : Observer<HttpResult<*>> {

    override fun onChanged(result: HttpResult<*>?) {
        // Failures leave attributeBean untouched; only a successful answer with data replaces it.
        if (result != null && result.errcode == 0 && result.data != null) {
            activity.attributeBean = result.data as GetPointAttributeBean
        }
    }
}
