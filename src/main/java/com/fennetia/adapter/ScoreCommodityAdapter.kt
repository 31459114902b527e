/*
 * Binds each ScoreCommodityBean to an exchange-zone row: it loads the image and name, then picks
 * which price texts to show from the item's mode. Modes 0 to 2 hide the cash line and show
 * balance, points or both. Modes 3 and up show the cash line, together with nothing, balance,
 * points or both. Any mode outside "0"–"5" falls into the cash, balance and points branch.
 */
package com.fennetia.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennetia.bean.ScoreCommodityBean
import com.bralevo.R
import com.utils.GlideHelper

class ScoreCommodityAdapter(data:MutableList<ScoreCommodityBean>?)
    :BaseQuickAdapter<ScoreCommodityBean, BaseViewHolder>(R.layout.item_exchange_zone,data){
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ScoreCommodityBean) {

        val smallImg = holder.getView<ImageView>(raltero.gxfc2015.xin99.com.R.id.commodityImageView)
        GlideHelper.loadImage(mContext, smallImg, item.img)
        holder.setText(raltero.gxfc2015.xin99.com.R.id.commodityTitleText, item.name)
        val commodityTagText = holder.getView<TextView>(R.id.commodityMoneyText)
        val commodityPriceText = holder.getView<TextView>(R.id.commodityPriceText)
        // The cash text is set only when money is positive; its visibility is decided separately
        // by mode below.
        if(item.money.toDouble()>0){
            commodityTagText.text = "付现金："+item.money
        }

        // Each part carries a trailing space so the two can be joined. For example, balance "10"
        // and needpoint "5" in mode "2" give the balance label with 10, then the points label with
        // 5, on one line.
        val balanceStr = if(item.balance.toDouble() > 0) "余额："+item.balance+" " else ""
        val scoreStr = if(item.needpoint.toDouble() > 0) "积分："+item.needpoint+" " else ""
        val scorePriceStr = when (item.mode){
            "0"-> { //余额
                commodityTagText.visibility = View.GONE
                balanceStr
            }
            "1"->{ //积分
                commodityTagText.visibility = View.GONE
                scoreStr
            }
            "2"->{ //余额积分
                commodityTagText.visibility = View.GONE
                balanceStr+scoreStr
            }
            "3"->{ //现金
                commodityTagText.visibility = View.VISIBLE
                ""
            }
            "4"->{ //现金余额
                commodityTagText.visibility = View.VISIBLE
                balanceStr
            }
            "5"->{ //现金积分
                commodityTagText.visibility = View.VISIBLE
                scoreStr
            }
            else->{ //现金余额积分
                commodityTagText.visibility = View.VISIBLE
                balanceStr+scoreStr
            }
        }

        // An empty result, such as mode "3", or mode "1" with needpoint "0", hides the price line
        // completely.
        if(!TextUtils.isEmpty(scorePriceStr)){
            commodityPriceText.text = scorePriceStr
            commodityPriceText.visibility = View.VISIBLE
        }else{
            commodityPriceText.visibility = View.GONE
        }

    }
}
