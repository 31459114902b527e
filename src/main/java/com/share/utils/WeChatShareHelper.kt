package com.share.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bralevo.R
import com.bralavik.bean.CreateShareBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.ToastHelper

/**
 * 分享图片到微信好友 / 朋友圈
 */
object WeChatShareHelper {

    /** 分享到微信好友*/
    fun shareCommodityImagesToWeChat(context: Context?, dataList: ArrayList<CreateShareBean>) {
        shareImages(context, dataList, SendMessageToWX.Req.WXSceneSession)
    }

    /** 分享到朋友圈*/
    fun shareCommodityImagesToFriends(context: Context?, dataList: ArrayList<CreateShareBean>) {
        shareImages(context, dataList, SendMessageToWX.Req.WXSceneTimeline)
    }

    private fun shareImages(context: Context?, dataList: ArrayList<CreateShareBean>, scene: Int) {
        // A null context or an empty list returns without any message.
        if (context == null || dataList.isEmpty()) {
            return
        }
        val iWxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_appid), true)
        // The app id is registered before any request is sent.
        iWxApi.registerApp(context.getString(R.string.wx_appid))
        if (!iWxApi.isWXAppInstalled) {
            ToastHelper.shortToast(context, "未安装微信或者微信版本太低")
            return
        }
        // 微信一次只能分享一张图片
        Glide.with(context).asBitmap().load(dataList[0].image).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val msg = WXMediaMessage()
                msg.mediaObject = WXImageObject(resource)
                // Scaled to exactly 150 by 150, so a picture that is not square is stretched in
                // the thumbnail.
                msg.setThumbImage(Bitmap.createScaledBitmap(resource, 150, 150, true))
                val req = SendMessageToWX.Req()
                // The time suffix gives each request its own transaction id.
                req.transaction = "img" + System.currentTimeMillis()
                req.message = msg
                req.scene = scene
                iWxApi.sendReq(req)
            }

            // The bitmap is only used inside onResourceReady, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
