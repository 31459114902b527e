/*
 * Serves as a hub screen whose rows open different order and record lists, and whose fourth row
 * instead fetches data and opens a web page built from the result. initView stores a weak
 * reference to this instance and colours the title bar, setListener wires the rows, and initData
 * applies intent extras before calling initViewModel. The fourth row's click only does something
 * once initViewModel has set superChangeViewModel; until then the safe call skips the request.
 */
package com.beltara.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.BaseActivity
import com.fennetia.activity.ExchangeRecordListActivity
import com.bralevo.R
import com.bralevo.lib.http.HttpResult
import com.landalix.activity.OilOrderActivity
import com.quaderia.activity.VolumeRecordListActivity
import com.quaderia.bean.SuperChangeListOneBean
import com.bralavik.activity.OrderActivity
import com.utils.ColorHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.SuperChangeViewModel
import java.lang.ref.WeakReference

/**
 * 描述：订单列表管理
 */
class OrderManagerActivity : BaseActivity() {

    private var showBack = "show"
    private var title = "订单管理" //设置title

    companion object {
        /**
         * Set in initView on every creation, so it always points at the newest instance; the
         * reference is weak, so a finished screen is not kept alive.
         */
        lateinit var mActivity: WeakReference<OrderManagerActivity>
    }

    override fun getLayoutResource(): Int = R.layout.activity_order_manager

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutColor(this,ColorHelper.getColor(this,R.color.main_color))
    }

    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.let {
            it.setOnClickListener {
                finish()
            }
        }

        val orderLayoutOne = findViewById<LinearLayout>(R.id.orderLayoutOne) //淘宝订单
        orderLayoutOne?.let {
            it.setOnClickListener {
                startActivity(Intent(mBaseActivity(),OrderActivity::class.java))
            }
        }

        val orderLayoutTwo = findViewById<LinearLayout>(R.id.orderLayoutTwo) //加油订单
        orderLayoutTwo?.let {
            it.setOnClickListener {
                startActivity(Intent(mBaseActivity(),OilOrderActivity::class.java))
            }
        }

        val orderLayoutThree = findViewById<LinearLayout>(R.id.orderLayoutThree) //兑换中心
        orderLayoutThree?.let {
            it.setOnClickListener {
                startActivity(Intent(mBaseActivity,ExchangeRecordListActivity::class.java))
            }
        }

        val orderLayoutFour = findViewById<LinearLayout>(R.id.orderLayoutFour) //超级兑换
        orderLayoutFour?.let {
            // The response is not handled here; it arrives through the observer registered in
            // initViewModel.
            it.setOnClickListener {
                //超级兑换
                superChangeViewModel?.requestSuperChangeList(mBaseActivity(),
                    "1",
                    "10",
                    "1",
                    "1",
                    false)
            }
        }

        val orderLayoutFive = findViewById<LinearLayout>(R.id.orderLayoutFive) //参数返利
        orderLayoutFive?.let {
            it.setOnClickListener {
                // The VolumeRecordListActivity screen is opened with the extra "mold" set to "2".
                val intent = Intent(mBaseActivity,VolumeRecordListActivity::class.java)
                intent.putExtra("mold","2")
                startActivity(intent)
            }
        }
    }


    override fun initData() {
        // An absent or empty extra keeps the default, so the elvis fallback only satisfies
        // nullability.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack") ?: "show"
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title") ?: "订单管理"
        }

        // Any value other than exactly "show", for example "hide", hides the back row.
        if ("show" == showBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.let {
                it.visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.centerText)?.let {
            it.text = title
        }
        initViewModel()
    }

    /**
     * Stays null until initViewModel runs from initData.
     */
    private var superChangeViewModel: SuperChangeViewModel? = null //超级兑换

    private fun initViewModel() {
        // Scoping the provider to this activity returns the same view model instance for this
        // screen's lifetime, including across configuration changes.
        superChangeViewModel = ViewModelProvider(this).get(SuperChangeViewModel::class.java)
        // Observing with this activity as lifecycle owner delivers results only while it is active
        // and drops the observer when it is destroyed.
        superChangeViewModel?.requestSuperChangeListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(t: HttpResult<*>?) {
                // Success requires a non-null result with errcode 0; then data is cast to
                // SuperChangeListOneBean and the page URL is the home_url string followed by that
                // bean's data.
                if (t != null && t.errcode == 0) {
                    val temp = t.data as SuperChangeListOneBean
                    TaoShopHelper.openWebView(mBaseActivity(),
                        "",
                        getString(R.string.home_url) + temp.data
                    )
                }else{
                    // Reached for a null result or any non-zero errcode; with a null result the
                    // toast gets a null message.
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            }
        })
    }
}
