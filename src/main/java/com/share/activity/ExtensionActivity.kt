/*
 * Shows the promotion images for a coupon key and lets the user share the selected one to WeChat.
 * initData reads the intent extras, builds the adapter and view model, then asks ShareViewModel
 * for the image list. The list observer checks the first image and requests its share QR code. The
 * QR observer stores the returned address in getImageUrl and loads it into shareImageView. Tapping
 * another image repeats the QR request for that image, and the confirm button shares getImageUrl
 * once it is non-empty.
 */
package com.share.activity

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.lib.http.HttpResult
import com.permissionx.guolindev.PermissionX
import com.share.adapter.ExtensionAdapter
import com.share.bean.GetImagesBean
import com.share.bean.GetImagesItemBean
import com.share.bean.GetShareQrCodeBean
import com.share.utils.CommonShareDialogHelper
import com.share.utils.WeChatShareHelper
import com.share.viewmodel.ShareViewModel
import com.bralavik.bean.CreateShareBean
import com.utils.GlideHelper
import com.utils.ToastHelper
import java.lang.ref.WeakReference

class ExtensionActivity : BaseActivity() {

    /** 当前选中的图片位置*/
    private var getCurrentPosition: Int = 0

    /** 推广图的适配器*/
    private var mAdapter: ExtensionAdapter? = null

    /** 分享相关的VM*/
    private var shareViewModel: ShareViewModel? = null

    /** 是否显示返回键*/
    private var getShowBack: String = "show"

    /** 标题*/
    private var getTitle: String = "我要推广"

    /** couponKey*/
    private var getCouponKey: String = ""

    /** 分享图片地址*/
    var getImageUrl: String = ""

    /** 图片列表*/
    private var dataList = ArrayList<GetImagesItemBean>()

    companion object {
        // Set in initView, so other code can reach the current screen without keeping it alive;
        // being lateinit, reading it before any initView has run throws.
        lateinit var mActivity: WeakReference<ExtensionActivity>
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_extension
    }


    private fun initAdapter() {
        mAdapter = ExtensionAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Keeps exactly one item checked: tapping position 2 of 4 unchecks items 0, 1 and 3,
        // checks item 2 and requests the QR code for item 2's image_id.
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in dataList.indices) {
                if (i == position) {
                    dataList[i].checked = true
                    getCurrentPosition = i
                    shareViewModel?.requestGetShareQrCode(mBaseActivity(), getCouponKey, dataList[i].image_id)
                } else {
                    dataList[i].checked = false
                }
            }
            // Redraws every row because any row's checked flag may have changed.
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 设置监听
     * */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // getImageUrl stays empty until a QR result arrives, so tapping early only shows a
            // toast.
            if (!TextUtils.isEmpty(getImageUrl)){
                // The dialog callback's position picks the target: 0 goes to
                // shareCommodityImagesToWeChat, 1 to shareCommodityImagesToFriends, and any other
                // value shares nothing.
                CommonShareDialogHelper.commonShareDialog(mBaseActivity()) { position ->
                    val beans = ArrayList<CreateShareBean>()
                    beans.clear()
                    // A one-item list wrapping the current QR image address, the form the WeChat
                    // helpers take.
                    beans.add(CreateShareBean().also {
                        it.image = getImageUrl
                    })
                    val neededPermissions = ArrayList<String>()
                    neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // Storage permissions are requested on every share. The explain dialog lists
                    // the denied ones, and sharing runs only when all are granted; otherwise a
                    // toast is shown.
                    PermissionX.init(mBaseActivity() as FragmentActivity)
                        .permissions(neededPermissions)
                        .onExplainRequestReason { scope, deniedList -> scope.showRequestReasonDialog(deniedList, getString(R.string.app_name) + "需要您同意以下权限才能正常使用", "确定", "取消") }
                        .request { allGranted, _, _ ->
                            if (allGranted) {
                                when (position) {
                                    0 -> {
                                        WeChatShareHelper.shareCommodityImagesToWeChat(mBaseActivity(), beans)

                                    }
                                    1 -> {
                                        WeChatShareHelper.shareCommodityImagesToFriends(mBaseActivity(), beans)
                                    }
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), getString(R.string.app_name) + "需要您同意权限才能正常使用")
                            }
                        }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), "图片地址为空")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Each extra replaces its default only when non-empty, so a missing or empty extra keeps
        // "show", "我要推广" or "" respectively.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        // Any showBack value other than "show" hides the back button.
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        findViewById<TextView>(R.id.centerTextView)?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra("couponKey"))) {
            getCouponKey = intent.getStringExtra("couponKey")!!
        }

        // The adapter must exist before results arrive, and the view model and its observers must
        // be set up before requestGetImages is called.
        initAdapter()
        initViewModel()

        shareViewModel?.requestGetImages(mBaseActivity(), getCouponKey)
    }

    private fun initViewModel() {
        shareViewModel = ViewModelProvider(this)[ShareViewModel::class.java]
        /** 图片列表*/
        shareViewModel?.requestGetImagesResult()?.observe(this, Observer { it1: HttpResult<*>? ->
            if (it1 != null && it1.errcode == 0) {
                // Only errcode 0 counts as success; any other result, or null, shows errmsg in a
                // toast.
                val t = it1.data as GetImagesBean
                /** 推广语*/
                findViewById<TextView>(R.id.balanceText)?.text = t.title
                /** 推广图片*/
                if (t.images?.isNotEmpty()!!) {
                    dataList.clear()
                    dataList.addAll(t.images)
                    for (i in dataList.indices) {
                        // Selects the first image by default and requests its QR code, so
                        // getImageUrl gets filled without a tap.
                        if (i == 0) {
                            dataList[i].checked = true
                            getCurrentPosition = i
                            shareViewModel?.requestGetShareQrCode(mBaseActivity(), getCouponKey, dataList[i].image_id)
                        } else {
                            dataList[i].checked = false
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it1?.errmsg)
            }
        })

        /** 二维码*/
        shareViewModel?.requestGetShareQrCodeResult()?.observe(this, Observer {
            if (it != null && it.errcode == 0) {
                val getShareQrCodeBean = it.data as GetShareQrCodeBean
                // The coupon field becomes the share address; each later QR result overwrites it,
                // so the last response received decides what confirm shares.
                getImageUrl = getShareQrCodeBean.coupon
                GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(R.id.shareImageView), getImageUrl)
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    override fun initView() {
        // Replaces any earlier reference with this instance.
        mActivity = WeakReference(this)
        setTitleLayoutImage(findViewById<LinearLayout>(R.id.rootTopLayout), mBaseActivity(), R.mipmap.common_title_image_bg)

        // Lays the promotion images out in one horizontal row.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView)?.isFocusable = false

    }
}
