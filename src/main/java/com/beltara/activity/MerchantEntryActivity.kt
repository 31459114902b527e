/*
 * Lets a signed-in user fill in and submit a merchant application, pre-filled from the application
 * the server already has on record. initData builds two chained time pickers, registers the
 * view-model observers, and then asks the server for the stored application; the info observer
 * fills the text fields, the three single-image slots, the location fields and the picture grid.
 * Each image tap sets addImageType and opens the picker, and onActivityResult uploads the chosen
 * file; the upload callback uses addImageType to decide which slot or grid gets the returned URL.
 * The map screen returns the address parts and coordinates. The confirm button sends every field
 * to the view model, and a second observer shows the outcome dialog.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.base.BaseActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.google.gson.Gson
import com.imagepicker.ImagePickerBean
import com.imagepicker.ImageShowPickerBean
import com.imagepicker.ImageShowPickerListener
import com.imagepicker.Loader
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.permissionx.checkPermissions
import com.permissionx.getPhotoPermissionX
import com.beltara.bean.MzJoinInfoBean
import com.bralavik.bean.UploadFileBean
import com.bralavik.utils.GifSizeFilter
import com.utils.CommonImagePromptDialogHelper
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.MyGlideEngine
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_merchant_entry.*

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * @ClassName MerchantEntryActivity
 * @Description 商家入驻
 */
class MerchantEntryActivity : BaseActivity() {
    companion object {
        /**
         * Refers weakly to the most recently created instance and is set in initView, so a
         * finished screen is not kept alive.
         */
        lateinit var mActivity: WeakReference<MerchantEntryActivity>
    }

    /**
     * Stays null until initViewModel runs; every use goes through a safe call, so a call made
     * before that does nothing.
     */
    private var ntsViewModel: NtsViewModel? = null

    /**
     * Only the exact value "show" shows the back button; any other non-empty "showBack" extra
     * hides it.
     */
    private var getShowBack = "show"//是否显示返回按钮
    private var getTitle = "商家入驻"
    /**
     * Province, city, area and coordinates come from either the stored application or the map
     * screen, whichever wrote last, and are sent unchanged on submit.
     */
    private var getProvinceName: String = ""
    private var getCityName: String = ""
    private var getAdName: String = ""
    private var getLng: String = ""
    private var getLat: String = ""
    /**
     * Both hold the "HH:mm:ss" text from getTime; on submit they are joined as start-end, for
     * example "09:30:00-18:00:00".
     */
    private var getStartTime: String = ""//开始时间
    private var getEndTime: String = ""//结束时间

    /**
     * Starts empty and is handed to the grid once in initView; stored and uploaded pictures are
     * added later through addData.
     */
    private var imageDataList: MutableList<ImagePickerBean> = mutableListOf()
    /**
     * Chosen before every picker launch and read only when the upload response arrives, so it
     * sends the returned URL to the slot the user tapped last.
     */
    private var addImageType = ""//添加图片类型
    /**
     * URL of each single-image slot, from the stored application or the latest upload; each stays
     * empty until one of these sets it.
     */
    private var getBusinessLicense = ""
    private var getMerchantLogo = ""
    private var getMerchantDetail = ""
    /**
     * Rebuilt from the grid on each submit, so removed pictures are not sent.
     */
    private var getImages = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_merchant_entry
    }


    override fun initView() {
        mActivity = WeakReference(this)
        // Sets the title bar background image; the base-activity helper handles the layout.
        setTitleLayoutImage(rootTopLayout, mBaseActivity() as AppCompatActivity, R.mipmap.common_title_image_bg)
        imageShowPickerView?.setImageLoaderInterface(Loader())
        // The grid shows three pictures per row, holds at most five (setMaxNum below) and shows
        // delete buttons.
        imageShowPickerView?.setOneLineShowNum(3)
        imageShowPickerView?.setShowDel(true)
        imageShowPickerView?.setNewData(imageDataList)
        imageShowPickerView?.setShowAnim(true)
        // Only the add callback acts: it marks the upload as a grid picture. Clicks on a picture
        // and deletions fall to the grid's own default handling.
        imageShowPickerView.setPickerListener(object : ImageShowPickerListener {
            override fun picOnClickListener(list: List<ImageShowPickerBean>, position: Int, remainNum: Int) {

            }

            override fun addOnClickListener(remainNum: Int) {
                /**
                 * 选取图片
                 */
                addImageType = "imageList"
                chooseImage()
            }

            override fun delOnClickListener(position: Int, remainNum: Int) {

            }
        })
        imageShowPickerView?.setMaxNum(5)
        imageShowPickerView?.show()
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }

        choiceShopAddress?.setOnClickListener {
            // Request code 2 ties the map screen's reply to the address branch of
            // onActivityResult.
            startActivityForResult(Intent(mBaseActivity(), NearShopMapActivity::class.java), 2)
        }

        choiceShopTime?.setOnClickListener {
            // Opening the start picker begins the two-step flow; its finish button opens the end
            // picker next.
            startTimePickerView?.show()
        }

        businessLicenseImage?.setOnClickListener {
            addImageType = "businessLicense"
            /**
             * 选取图片
             */
            chooseImage()
        }

        merchantLogoImage?.setOnClickListener {
            addImageType = "merchantLogo"
            /**
             * 选取图片
             */
            chooseImage()
        }

        merchantDetailImage?.setOnClickListener {
            addImageType = "merchantDetail"
            /**
             * 选取图片
             */
            chooseImage()
        }

        // Only the phone and address fields are required; the toast shows the empty field's hint
        // as its message. The shop name, service text, times and images may all be empty.
        confirmTextView?.setOnClickListener {
            if (TextUtils.isEmpty(inputPhoneText?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputPhoneText?.hint ?: null)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(inputShopAddress?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputShopAddress?.hint ?: null)
                return@setOnClickListener
            }

            // Reset before the loop, because the field keeps the previous submit's value.
            getImages = ""
            // Each grid URL is added with a comma in front and every occurrence of the home_url
            // string resource removed. Two pictures a.jpg and b.jpg give ",a.jpg,b.jpg".
            for (index in 0 until imageShowPickerView?.getDataList<ImagePickerBean>()!!.size) {
                getImages += "," + imageShowPickerView?.getDataList<ImagePickerBean>()!![index].imageShowPickerUrl.toString().replace(getString(R.string.home_url), "")
            }

            // The stored account and password go with each request, and the times are joined with
            // "-" so the info observer can split them apart again.
            ntsViewModel?.requestMzJoin(
                    mBaseActivity(),
                    UserDataCache.getSingle().account,
                    UserDataCache.getSingle().password,
                    inputPhoneText?.text.toString(),
                    inputShopAddress?.text.toString(),
                    inputShopName?.text.toString(),
                    getStartTime + "-" + getEndTime,
                    inputShopService?.text.toString(),
                    getBusinessLicense,
                    getMerchantLogo,
                    getMerchantDetail,
                    getImages,
                    getLng,
                    getLat,
                    getProvinceName,
                    getCityName,
                    getAdName
            )
        }
    }

    override fun initData() {
        // The default title and the visible back button stay in place unless the launching intent
        // sends a non-empty value.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        centerTextView?.text = getTitle

        // Both pickers are built up front; the start picker's finish handler opens the end picker
        // directly.
        initStartTimePickerView()
        initEndTimePickerView()

        // The observers are registered before the first info request is sent, so the reply has a
        // listener.
        initViewModel()
        ntsViewModel?.requestMzJoinInfo(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password)
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModel() {
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        ntsViewModel?.requestMzJoinInfoResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // Error code 0 means a stored application exists, 206 means none exists yet, and
                // any other code shows the server message as a toast.
                when (result?.errcode) {
                    0 -> {
                        val mzJoinInfoBean = result.data as MzJoinInfoBean
                        inputShopName?.setText(mzJoinInfoBean.title)
                        // Each setSelection puts the cursor at the end of the filled text, so
                        // editing resumes after it.
                        inputShopName?.setSelection(inputShopName?.text?.length!!)
                        choiceShopTime?.text = mzJoinInfoBean.time
                        // The stored time is split only if it has a dash. "09:30:00-18:00:00"
                        // gives start "09:30:00" and end "18:00:00". Without a dash both values
                        // stay as they were, although the label still shows the stored text.
                        if (mzJoinInfoBean.time.toString().contains("-")) {
                            getStartTime = mzJoinInfoBean.time.toString().split("-")[0]
                            getEndTime = mzJoinInfoBean.time.toString().split("-")[1]
                        }
                        inputPhoneText?.setText(mzJoinInfoBean.mobile)
                        inputPhoneText?.setSelection(inputPhoneText?.text?.length!!)
                        inputShopAddress?.setText(mzJoinInfoBean.address)
                        inputShopAddress?.setSelection(inputShopAddress?.text?.length!!)
                        inputShopService?.setText(mzJoinInfoBean.summary)
                        inputShopService?.setSelection(inputShopService?.text?.length!!)
                        // Each single-image slot shows the stored URL and keeps it for submit; an
                        // empty value shows the add placeholder and leaves the field untouched.
                        if (!TextUtils.isEmpty(mzJoinInfoBean.service_image)) {
                            getBusinessLicense = mzJoinInfoBean.service_image
                            GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, getBusinessLicense)
                        } else {
                            GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, R.mipmap.add_image_default)
                        }
                        if (!TextUtils.isEmpty(mzJoinInfoBean.logo)) {
                            getMerchantLogo = mzJoinInfoBean.logo
                            GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, getMerchantLogo)
                        } else {
                            GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, R.mipmap.add_image_default)
                        }
                        if (!TextUtils.isEmpty(mzJoinInfoBean.master_image)) {
                            getMerchantDetail = mzJoinInfoBean.master_image
                            GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, getMerchantDetail)
                        } else {
                            GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, R.mipmap.add_image_default)
                        }

                        getProvinceName = mzJoinInfoBean.province
                        getCityName = mzJoinInfoBean.city
                        getAdName = mzJoinInfoBean.area
                        // The parts are joined with no separator, the same way onActivityResult
                        // builds the label.
                        choiceShopAddress?.text = getProvinceName + getCityName + getAdName
                        getLat = mzJoinInfoBean.lat
                        // The longitude is copied only when non-null, so getLng keeps its prior
                        // value otherwise.
                        if (mzJoinInfoBean.lang != null) {
                            getLng = mzJoinInfoBean.lang
                        }

                        var imageList: MutableList<ImagePickerBean> = mutableListOf()
                        imageList.clear()
                        // Empty entries are skipped; addData then appends to whatever the grid
                        // already holds.
                        var guideSize = mzJoinInfoBean.imgs.size
                        for (mm in 0 until guideSize) {
                            if (!TextUtils.isEmpty(mzJoinInfoBean.imgs[mm])) {
                                imageList.add(ImagePickerBean(mzJoinInfoBean.imgs[mm]))
                            }
                        }
                        imageShowPickerView?.addData(imageList)

                        // The approval dialog appears only while the "isApplyMerchant" preference
                        // is false. Setting it to true afterwards means later visits with the same
                        // status show no dialog.
                        if ("success" == mzJoinInfoBean.status) {
                            if (!PreferenceUtils.getPrefBoolean(mBaseActivity(), "isApplyMerchant", false)) {
                                CommonImagePromptDialogHelper.commonImagePromptDialog(
                                        mBaseActivity(),
                                        "success",
                                        "恭喜您，资料审核通过") { _, _ ->

                                }
                            }
                            PreferenceUtils.setPrefBoolean(mBaseActivity(), "isApplyMerchant", true)
                        }
                    }
                    206 -> {
                        // No application exists, so the approval flag is cleared, letting a later
                        // approval show its dialog, and all three slots show the add placeholder.
                        PreferenceUtils.setPrefBoolean(mBaseActivity(), "isApplyMerchant", false)
                        GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, R.mipmap.add_image_default)
                        GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, R.mipmap.add_image_default)
                        GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, R.mipmap.add_image_default)
                    }
                    else -> {
                        ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                    }
                }
            }
        })

        ntsViewModel?.requestMzJoinResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // A null result or a non-zero code opens the "fail" dialog with the message text;
                // code 0 opens the "success" dialog with the server message.
                if (null != result && result.errcode == 0) {
                    CommonImagePromptDialogHelper.commonImagePromptDialog(
                            mBaseActivity(),
                            "success",
                            result.errmsg) { _, _ ->

                    }
                } else {
                    CommonImagePromptDialogHelper.commonImagePromptDialog(
                            mBaseActivity(),
                            "fail",
                            result?.errmsg.toString()) { _, _ ->

                    }
                }

            }
        })
    }

    /**
     * Built once in initStartTimePickerView; the end picker's finish handler is not involved in
     * opening it.
     */
    private var startTimePickerView: TimePickerView? = null

    @SuppressLint("SetTextI18n")
    private fun initStartTimePickerView() {
        val startDate = Calendar.getInstance()
        // Both pickers share this fixed selectable range and open on its first day. Only the time
        // columns are shown, so the date part does not change the formatted text.
        startDate.set(2021, Calendar.FEBRUARY, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2127, Calendar.MARCH, 28)
        startTimePickerView = TimePickerBuilder(mBaseActivity(), object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // Before an end time is picked, the label reads like "09:30:00-", with the end
                // part still empty.
                getStartTime = getTime(date)
                choiceShopTime?.text = getStartTime + "-" + getEndTime
            }
        })
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                    override fun customLayout(view: View) {
                        val tvFinish = view.findViewById<TextView>(R.id.finishText)
                        val tvTitle = view.findViewById<TextView>(R.id.timeTitleText)
                        val tvCancel = view.findViewById<TextView>(R.id.cancelText)
                        tvTitle.text = "开始时间选择"
                        tvFinish.setOnClickListener {
                            // returnData fires onTimeSelect with the wheel values; the picker then
                            // closes and the end picker opens, so one tap moves from the start
                            // step to the end step.
                            startTimePickerView?.returnData()
                            startTimePickerView?.dismiss()
                            endTimePickerView?.show()
                        }
                        tvCancel.setOnClickListener { startTimePickerView?.dismiss() }
                    }
                })
                .setContentTextSize(18)
                .setType(booleanArrayOf(false, false, false, true, true, true))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.6f)
                .setDividerColor(-0x777778)
                .build()
    }

    /**
     * Built in initEndTimePickerView and opened only from the start picker's finish button.
     */
    private var endTimePickerView: TimePickerView? = null

    @SuppressLint("SetTextI18n")
    private fun initEndTimePickerView() {
        /**
         * 系统Calendar的月份是从0-11的,所以调用Calendar的set方法来设置时间时,月份的范围也要是从0-11
         * setRangDate方法控制起始终止时间
         */
        val startDate = Calendar.getInstance()
        startDate.set(2021, Calendar.FEBRUARY, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2127, Calendar.MARCH, 28)
        endTimePickerView = TimePickerBuilder(mBaseActivity(), object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // The label is rebuilt from both fields, so it keeps the start time chosen in the
                // previous step.
                getEndTime = getTime(date)
                choiceShopTime?.text = getStartTime + "-" + getEndTime
            }
        })
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                    override fun customLayout(view: View) {
                        val tvFinish = view.findViewById<TextView>(R.id.finishText)
                        val tvTitle = view.findViewById<TextView>(R.id.timeTitleText)
                        val tvCancel = view.findViewById<TextView>(R.id.cancelText)
                        tvTitle.text = "结束时间选择"
                        tvFinish.setOnClickListener {
                            // Unlike the start picker, finishing here just returns the value and
                            // closes; the flow ends.
                            endTimePickerView?.returnData()
                            endTimePickerView?.dismiss()
                        }
                        tvCancel.setOnClickListener { endTimePickerView?.dismiss() }
                    }
                })
                .setContentTextSize(18)
                .setType(booleanArrayOf(false, false, false, true, true, true))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.6f)
                .setDividerColor(-0x777778)
                .build()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        // A 24-hour clock with seconds; 2:05:09 PM becomes "14:05:09".
        val format: DateFormat = SimpleDateFormat("HH:mm:ss")
        return format.format(date)
    }

    /**
     * 选取图片
     */
    private fun chooseImage() {
        // The picker opens only when every requested permission is granted; otherwise a toast asks
        // for camera and storage access.
        checkPermissions(mBaseActivity() as FragmentActivity, getPhotoPermissionX()) { allGranted, _, _ ->
            if (allGranted) {
                Matisse.from(mBaseActivity() as Activity)
                        .choose(MimeType.ofAll(), false)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(
                                CaptureStrategy(
                                        true,
                                        GlobalData.getInstance().appInfoUtil.packageName + ".FileProvider"
                                )
                        )
                        .maxSelectable(1)
                        .addFilter(
                                GifSizeFilter(
                                        320,
                                        320,
                                        5 * Filter.K * Filter.K
                                )
                        )
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(MyGlideEngine())
                        .forResult(1)
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请打开相机、存储权限后再使用")
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogHelper.i("data===", "===requestCode===" + requestCode)
        LogHelper.i("data===", "===resultCode===" + resultCode)
        // An empty or unreadable picker result throws inside the try block, so it is printed and
        // no upload starts.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                mPaths.clear()
                mPaths.addAll(Matisse.obtainPathResult(data))
                requestUploadFile(mPaths[0])
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Each extra replaces its field only when non-empty, so a reply without a city keeps the
        // earlier city. The label is rebuilt from the merged values either way.
        if (requestCode == 2 && data != null && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(data?.getStringExtra("provinceName"))) {
                getProvinceName = data?.getStringExtra("provinceName").toString()
            }
            if (!TextUtils.isEmpty(data?.getStringExtra("cityName"))) {
                getCityName = data?.getStringExtra("cityName").toString()
            }
            if (!TextUtils.isEmpty(data?.getStringExtra("adName"))) {
                getAdName = data?.getStringExtra("adName").toString()
            }
            choiceShopAddress?.text = getProvinceName + getCityName + getAdName

            if (!TextUtils.isEmpty(data?.getStringExtra("lat"))) {
                getLat = data?.getStringExtra("lat").toString()
            }
            if (!TextUtils.isEmpty(data?.getStringExtra("lng"))) {
                getLng = data?.getStringExtra("lng").toString()
            }
        }
    }

    /**
     * Cleared and refilled on every picker result; only index 0 is read.
     */
    private val mPaths: MutableList<String> = mutableListOf()

    private fun requestUploadFile(filePaths: String) {
        // A multipart POST to the tk_url base plus "appweb/upload", with the picked file in the
        // "file" part.
        val params = RequestParams(getString(R.string.tk_url) + "appweb/upload")
        params.isMultipart = true
        params.addBodyParameter("file", File(filePaths))
        x.http().post(params, object : Callback.CommonCallback<String?> {
            override fun onSuccess(result: String?) {
                LogHelper.i("data===", "onSuccess===" + result)
                try {
                    val uploadFileBean = Gson().fromJson(result, UploadFileBean::class.java)
                    if (null != uploadFileBean) {
                        // Upload success is code 200, unlike the code 0 the view-model results
                        // use; any other code shows the server message.
                        if (200 == uploadFileBean.errcode) {
                            val url = uploadFileBean.data.string
                            // "imageList", and any other value, falls to the else branch and adds
                            // the URL to the grid. The three named types replace one slot's image
                            // and its stored URL.
                            when (addImageType) {
                                "businessLicense" -> {
                                    GlideHelper.loadImage(mBaseActivity(), businessLicenseImage, url)
                                    getBusinessLicense = url
                                }
                                "merchantLogo" -> {
                                    GlideHelper.loadImage(mBaseActivity(), merchantLogoImage, url)
                                    getMerchantLogo = url
                                }
                                "merchantDetail" -> {
                                    GlideHelper.loadImage(mBaseActivity(), merchantDetailImage, url)
                                    getMerchantDetail = url
                                }
                                else -> {
                                    // A one-item list, because addData appends lists.
                                    var imageList: MutableList<ImagePickerBean> = mutableListOf()
                                    imageList.clear()
                                    imageList.add(ImagePickerBean(url))
                                    imageShowPickerView.addData(imageList)
                                }
                            }
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), uploadFileBean.errmsg)
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Network errors and cancellations are only logged; the user sees no message and no
            // slot changes.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                Log.i("data===", "onError===" + ex)
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                Log.i("data===", "onCancelled===" + cex)
            }

            override fun onFinished() {
                Log.i("data===", "onFinished===")
            }
        })
    }
}
