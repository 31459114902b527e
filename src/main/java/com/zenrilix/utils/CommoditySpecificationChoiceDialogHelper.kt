/*
 * Shows a bottom dialog for picking a product variant and a quantity, then reports the choice
 * through a callback. Up to two option lists come from the bean, and the first entry of each is
 * preselected. Each tap on an option or a quantity button goes through setShowPriceData. That
 * method finds the item matching both selected option ids, recomputes stock, clamps the quantity
 * and rebuilds the price text. All of this state lives in the object's fields, so only one
 * dialog's values are held at a time, and every call resets them before use.
 */
package com.zenrilix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenrilix.adapter.CommoditySpecificationOneAdapter
import com.zenrilix.adapter.CommoditySpecificationTwoAdapter
import com.zenrilix.bean.GetPointAttributeBean
import com.zenrilix.bean.GetPointAttributeItemBean
import com.zenrilix.bean.GetPointAttributeListBean
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.ToastHelper

object CommoditySpecificationChoiceDialogHelper {

    /**
     * 规格选择
     */
    private var mCustomDialog: CustomDialog? = null
    private var reduceTextView: TextView? = null
    private var numberTextView: TextView? = null
    private var priceTextView: TextView? = null
    /**
     * Quantity being bought. It starts at 1 for each dialog and is clamped by setShowPrice to the
     * remaining stock, which can bring it down to 0.
     */
    private var getCurrentNumber = 1
    /**
     * Stock left for the matched item, computed as totle_num minus num. It is only replaced when
     * setShowPriceData finds a matching item.
     */
    private var getReserveNumber: Int = 0//剩余库存
    private var reserveNumberTextView: TextView? = null
    /**
     * Holds the id of the selected first-list option, not its display text. It stays empty when
     * that list has no entries.
     */
    private var getTitleOne = ""
    private var getTitleTwo = ""
    /**
     * Copy of bean.item that setShowPriceData searches for the entry whose title1/title2 equal the
     * selected ids.
     */
    private val itemDataList = arrayListOf<GetPointAttributeItemBean>()
    /**
     * These three fields are label-plus-amount display strings, each ending in a space or left
     * empty. They are concatenated into the price text and passed as-is to the confirm callback.
     */
    private var getCommodityBalance = ""//余额
    private var getCommodityGold = ""//金币
    private var getCommodityMoney = ""//money

    private var getAttributeId = ""

    private var getIsVip = false

    fun commoditySpecificationChoiceDialog(
        context: Context?,
        imageUrl: String,
        bean: GetPointAttributeBean,
        isVip: Boolean,
        callBack: (type: Int, attributeId: String, balance: String, gold: String, money: String, number: Int) -> Unit
    ) {
        // A new dialog is built on every call and replaces the stored reference, which the dismiss
        // calls below read.
        mCustomDialog =
            CustomDialog(
                context,
                R.layout.dialog_commodity_specification_choice
            )
        mCustomDialog?.setGravity(Gravity.BOTTOM)
        mCustomDialog?.show()
        // Each lookup is cast with a non-null cast, so a view missing from the layout throws here.
        val commodityImageView =
            mCustomDialog?.getView(raltero.gxfc2015.xin99.com.R.id.commodityImageView) as ImageView
        priceTextView = mCustomDialog?.getView(raltero.gxfc2015.xin99.com.R.id.priceTextView) as TextView
        val layoutOne = mCustomDialog?.getView(R.id.layoutOne) as LinearLayout
        val titleTextViewOne = mCustomDialog?.getView(R.id.titleTextViewOne) as TextView
        val oneRecyclerView = mCustomDialog?.getView(R.id.oneRecyclerView) as RecyclerView

        val layoutTwo = mCustomDialog?.getView(R.id.layoutTwo) as LinearLayout
        val titleTextViewTwo = mCustomDialog?.getView(R.id.titleTextViewTwo) as TextView
        val twoRecyclerView = mCustomDialog?.getView(R.id.twoRecyclerView) as RecyclerView

        reserveNumberTextView = mCustomDialog?.getView(R.id.reserveNumberTextView) as TextView

        reduceTextView = mCustomDialog?.getView(R.id.reduceTextView) as TextView
        numberTextView = mCustomDialog?.getView(R.id.numberTextView) as TextView
        val addTextView = mCustomDialog?.getView(R.id.addTextView) as TextView

        //初始化title
        getTitleOne = ""
        // Reset the shared selection state, because the object's fields keep the previous dialog's
        // values.
        getTitleTwo = ""
        getCommodityBalance = ""
        getCommodityGold = ""
        getCommodityMoney = ""
        getAttributeId = ""
        getCurrentNumber = 1

        GlideHelper.loadImage(context, commodityImageView, imageUrl)

        val onlyOneBeanList = arrayListOf<GetPointAttributeListBean>()
        val onlyTwoBeanList = arrayListOf<GetPointAttributeListBean>()

        onlyOneBeanList.clear()
        // The first option is checked and its id recorded. Any earlier isChecked flags left on the
        // beans are cleared for the rest.
        onlyOneBeanList.addAll(bean.t1)
        (0 until onlyOneBeanList.size).forEach {
            if (it == 0) {
                getTitleOne = onlyOneBeanList[it].id
                onlyOneBeanList[it].isChecked = true
            } else {
                onlyOneBeanList[it].isChecked = false
            }
        }
        //初始化title
        onlyTwoBeanList.clear()
        onlyTwoBeanList.addAll(bean.t2)

        (0 until onlyTwoBeanList.size).forEach {
            if (it == 0) {
                getTitleTwo = onlyTwoBeanList[it].id
                onlyTwoBeanList[it].isChecked = true
            } else {
                onlyTwoBeanList[it].isChecked = false
            }
        }

        // An empty list hides its section, and its selected id stays empty. That makes
        // setShowPriceData match on the other title only.
        if (onlyOneBeanList.isNotEmpty()) {
            // context is force-unwrapped, so a null context throws once a list has entries.
            oneRecyclerView.initRecyclerView(context!!, 0, 3)
            val adapter = CommoditySpecificationOneAdapter(onlyOneBeanList)
            oneRecyclerView.adapter = adapter
            // The list behaves as single-select. The tapped id is recorded, the price is
            // recomputed with the other list's current id, and the adapter is refreshed to redraw
            // the checks.
            adapter.setOnItemClickListener { _, _, position ->
                (0 until onlyOneBeanList.size).forEach {
                    if (it == position) {
                        getTitleOne = onlyOneBeanList[it].id
                        onlyOneBeanList[it].isChecked = true
                    } else {
                        onlyOneBeanList[it].isChecked = false
                    }
                }

                setShowPriceData(getTitleOne, getTitleTwo)
                adapter.notifyDataSetChanged()
            }
            titleTextViewOne.text = bean.title.title1
            layoutOne.showViews()
        } else {
            layoutOne.goneViews()
        }

        if (onlyTwoBeanList.isNotEmpty()) {
            twoRecyclerView.initRecyclerView(context!!, 0, 4)
            val adapter = CommoditySpecificationTwoAdapter(onlyTwoBeanList)
            twoRecyclerView.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                (0 until onlyTwoBeanList.size).forEach {
                    if (it == position) {
                        getTitleTwo = onlyTwoBeanList[it].id
                        onlyTwoBeanList[it].isChecked = true
                    } else {
                        onlyTwoBeanList[it].isChecked = false
                    }
                }
                setShowPriceData(getTitleOne, getTitleTwo)
                adapter.notifyDataSetChanged()
            }
            titleTextViewTwo.text = bean.title.title2
            layoutTwo.showViews()
        } else {
            layoutTwo.goneViews()
        }

        // getIsVip must be set before the first setShowPriceData call, because setShowPrice reads
        // it to choose the VIP prices.
        getIsVip = isVip
        LogHelper.i("data===", "===getIsVip2===" + getIsVip)

        itemDataList.clear()
        itemDataList.addAll(bean.item)
        // This runs after itemDataList is filled; called earlier, it would find no item and leave
        // the stock and price unset.
        setShowPriceData(getTitleOne, getTitleTwo)

        //减号
        reduceTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Quantity 1 is the floor for a manual decrease, so the minus button shows a toast
                // instead of going lower.
                if (getCurrentNumber == 1) {
                    ToastHelper.shortToast(context, "数量不能为0！")
                } else {
                    getCurrentNumber--
                    setShowPriceData(getTitleOne, getTitleTwo)
                }
            }
        })
        //加号
        addTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The quantity can rise only while it is below the stock. For example, with 7
                // left, it stops at 7. The price is refreshed in both branches.
                if (getCurrentNumber < getReserveNumber) {
                    getCurrentNumber++
                } else {
                    ToastHelper.shortToast(context, "库存不足，请重新选择！")
                }
                setShowPriceData(getTitleOne, getTitleTwo)
            }
        })


        val cancelTextView = mCustomDialog?.getView(R.id.cancelTextView) as TextView
        val confirmTextView =
            mCustomDialog?.getView(raltero.gxfc2015.xin99.com.R.id.confirmTextView) as TextView
        cancelTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel reports type 0 with empty strings and quantity 0.
                callBack.invoke(0, "", "", "", "", 0)
                mCustomDialog?.dismiss()
            }
        })

        confirmTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm reports type 1 with the values stored by the last setShowPrice run, so
                // they match what the dialog shows.
                callBack.invoke(
                    1,
                    getAttributeId,
                    getCommodityBalance,
                    getCommodityGold,
                    getCommodityMoney,
                    getCurrentNumber
                )
                mCustomDialog?.dismiss()
            }
        })

    }

    /**
     * 数量
     */
    @SuppressLint("SetTextI18n")
    private fun setNumberText(number: Int) {
        // The minus button is hidden at quantity 1 or below and shown otherwise.
        if (number > 1) {
            reduceTextView.showViews()
        } else {
            reduceTextView.goneViews()
        }

        numberTextView?.text = number.toString()
        priceTextView?.text = getCommodityBalance + getCommodityGold + getCommodityMoney

    }

    /**
     * Searches the items in order and stops at the first match. With both ids set, both titles
     * must match; with only one id set, only that title is compared. With both ids empty, nothing
     * matches and the stock, quantity and price keep their previous values.
     */
    fun setShowPriceData(titleOne: String, titleTwo: String) {
        (0 until itemDataList.size).forEach {
            if (!TextUtils.isEmpty(titleOne) && !TextUtils.isEmpty(titleTwo)) {
                if (itemDataList[it].title1 == titleOne && itemDataList[it].title2 == titleTwo) {
                    getAttributeId = itemDataList[it].id
                    setShowPrice(itemDataList[it])
                    return
                }
            } else if (TextUtils.isEmpty(titleOne) && !TextUtils.isEmpty(titleTwo)) {
                if (itemDataList[it].title2 == titleTwo) {
                    getAttributeId = itemDataList[it].id
                    setShowPrice(itemDataList[it])
                    return
                }
            } else if (!TextUtils.isEmpty(titleOne) && TextUtils.isEmpty(titleTwo)) {
                if (itemDataList[it].title1 == titleOne) {
                    getAttributeId = itemDataList[it].id
                    setShowPrice(itemDataList[it])
                    return
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setShowPrice(item: GetPointAttributeItemBean) {
        // totle_num and num are strings parsed with toInt, so non-numeric text throws. A null num
        // counts as 0. For example, totle_num "10" and num "3" give 7.
        if (item.num != null) {
            getReserveNumber = item.totle_num.toInt() - item.num.toInt()
        } else {
            getReserveNumber = item.totle_num.toInt() - 0
        }

        // The stock part is rendered grey through Html.fromHtml.
        reserveNumberTextView?.text = Html.fromHtml("购买数量  <font color='#999999'>库存${getReserveNumber}件</font>")
        // Stock below 1 forces the quantity to 0. The next check then caps any larger quantity at
        // the stock, so 9 becomes 7 when 7 are left.
        if (getReserveNumber < 1) {
            getCurrentNumber = 0
        }

        if (getCurrentNumber >= getReserveNumber) {
            getCurrentNumber = getReserveNumber
        }
        // VIP users get the _vip amounts. Each part is included only when its unit amount is above
        // 0 and is prefixed with the label from UserDataCache. The Double product prints with a
        // decimal, so 1.5 times 2 shows 3.0.
        val balance = if (getIsVip) {
            if (item.balance_vip.toDouble() > 0) {
                UserDataCache.getSingle().balanceText + " " + item.balance_vip.toDouble() * getCurrentNumber + " "
            } else {
                ""
            }
        } else {
            if (item.balance.toDouble() > 0) {
                UserDataCache.getSingle().balanceText + " " + item.balance.toDouble() * getCurrentNumber + " "
            } else {
                ""
            }
        }
        getCommodityBalance = balance

        val gold = if (getIsVip) {
            if (item.gold_vip.toDouble() > 0) {
                UserDataCache.getSingle().goldText + " " + item.gold_vip.toDouble() * getCurrentNumber + " "
            } else {
                ""
            }
        } else {
            if (item.gold.toDouble() > 0) {
                UserDataCache.getSingle().goldText + " " + item.gold.toDouble() * getCurrentNumber + " "
            } else {
                ""
            }
        }
        getCommodityGold = gold


        // The cash amount uses BigDecimal, and stripTrailingZeros with toPlainString trims the
        // result. For example, "12.50" times 2 gives 25.00, which shows as 25.
        val number = if (getIsVip) {
            if (item.price_vip.toDouble() > 0) {
                "付现金 ¥" + (item.price_vip.toBigDecimal() * getCurrentNumber.toBigDecimal()).stripTrailingZeros().toPlainString() + " "
            } else {
                ""
            }
        } else {
            if (item.price.toDouble() > 0) {
                "付现金 ¥" + (item.price.toBigDecimal() * getCurrentNumber.toBigDecimal()).stripTrailingZeros().toPlainString() + " "
            } else {
                ""
            }
        }
        getCommodityMoney = number
        // Shows the clamped quantity and the three rebuilt strings.
        setNumberText(getCurrentNumber)
    }
}
