/*
 * Lets the user publish a new banner (an image plus a link text), or edit or delete an existing
 * one. initData reads the "editType" extra and, in edit mode, a serialized MzBannerBean; from
 * these it fills getImgUrl, getBId and the link field, which the click handlers later send.
 * Tapping the image asks for storage and camera permissions and opens a single-item Matisse
 * picker. onActivityResult then shrinks the chosen image and uploads it, and a successful upload
 * replaces getImgUrl. The edit button posts the image URL, banner id and link to need5/upmzbanner,
 * the right-side action posts the id to need5/delbanner, and either call closes the screen when
 * the server answers errcode 0.
 */
package com.business.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.business.bean.MzBannerBean
import com.google.gson.Gson
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralavik.bean.UploadFileBean
import com.bralavik.utils.FileUtils
import com.bralavik.utils.LogUtil
import com.zhihu.matisse.Matisse
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.bralavik.utils.GifSizeFilter
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class EditBannerImageActivity : BaseActivity() {

    /**
     * Set only in edit mode from the "data" extra; its url, ico and id seed the link field,
     * getImgUrl and getBId.
     */
    private var mzBannerBean: MzBannerBean? = null

    /**
     * Stays "edit" unless a non-empty "editType" extra arrives, so a launch without that extra
     * takes the edit branch and reads a "data" extra.
     */
    private var getEditType: String = "edit"
    /**
     * Banner id sent as bid to both server calls; in publish mode, or when the bean's id is empty,
     * it stays "0".
     */
    private var getBId: String = "0"


    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_banner_image
    }

    override fun initView() {
        val backLayout: LinearLayout? = findViewById(R.id.backLayout)
        backLayout?.visibility = View.VISIBLE

        // banner height is two fifths of the screen width
        val layoutParams = LinearLayout.LayoutParams(findViewById<ImageView>(R.id.imageView)?.layoutParams)
        layoutParams.width = GlobalData.getInstance().screenData.screenWidth
        // With a 1080-pixel screen this gives 1080 * 2 / 5 = 432; integer division drops any
        // remainder, so a 1081-pixel width also gives 432.
        layoutParams.height = GlobalData.getInstance().screenData.screenWidth * 2 / 5
        val imageView: ImageView? = findViewById(R.id.imageView)
        imageView?.layoutParams = layoutParams
    }


    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // Sends whatever getBId holds at tap time, which initData fills from the bean in edit
            // mode.
            requestDelBanner(getBId)
        }
        findViewById<ImageView>(R.id.imageView)?.setOnClickListener {
            // The picker opens only when storage and camera permissions are all granted; the
            // camera is requested because the picker below allows capture.
            SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                 ),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<out Permission>) {
                        try {
                            Matisse.from(mBaseActivity as Activity)
                                .choose(MimeType.ofAll(), false)
                                .countable(true)
                                .capture(true)
                                .captureStrategy(CaptureStrategy(true, "${GlobalData.getInstance().appInfoUtil.packageName}.fileprovider"))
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
                                .imageEngine(GlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>) {
                        Toast.makeText(
                            mBaseActivity,
                            refusedPermissions[0].toString() + " \n is refused you can not do next things",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }

        findViewById<Button>(R.id.editBtn)?.setOnClickListener {
            // Sends getImgUrl as it stands: the uploaded image URL, the bean's existing ico, or an
            // empty string when neither was set.
            requestUpMzBanner(
                getImgUrl,
                getBId,
                findViewById<EditText>(R.id.inputText)?.text.toString()
            )
        }
    }

    override fun initData() {
        // An absent or empty extra leaves the default "edit".
        if (!TextUtils.isEmpty(intent.getStringExtra("editType"))) {
            getEditType = intent.getStringExtra("editType")!!
        }

        if (getEditType == "edit") {
            findViewById<TextView>(R.id.centerText)?.text = "修改"
            findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.rightText)?.text = "删除"

            // In this branch the "data" extra is read as a MzBannerBean.
            mzBannerBean = intent.getSerializableExtra("data") as MzBannerBean
            if (!TextUtils.isEmpty(mzBannerBean?.url)) {
                findViewById<EditText>(R.id.inputText)?.setText(mzBannerBean?.url)
                // Moves the cursor to the end of the prefilled link.
                findViewById<EditText>(R.id.inputText)?.setSelection(findViewById<EditText>(R.id.inputText).text.length)
            }
            Log.i("data===", "===mzBannerBean?.ico===" + mzBannerBean?.ico.toString());
            if (!TextUtils.isEmpty(mzBannerBean?.ico)) {
                Glide.with(mBaseActivity()).load(mzBannerBean?.ico)
                    .into(findViewById<ImageView>(R.id.imageView))
                // Keeping the existing icon URL lets an edit that picks no new image resend the
                // current one.
                getImgUrl = mzBannerBean?.ico.toString()
            }
            if (!TextUtils.isEmpty(mzBannerBean?.id)) {
                getBId = mzBannerBean?.id.toString()
            }
            findViewById<Button>(R.id.editBtn)?.text = "修改"
        } else {
            findViewById<TextView>(R.id.centerText)?.text = "发布"
            findViewById<TextView>(R.id.rightText)?.visibility = View.GONE
            // Publish mode shows a placeholder drawable; getImgUrl stays empty until an upload
            // succeeds.
            Glide.with(mBaseActivity()).load(R.mipmap.edit_banner_image_bg)
                .into(findViewById<ImageView>(R.id.imageView))
            findViewById<Button>(R.id.editBtn)?.text = "发布"
        }

    }

    /**
     * Must equal the value onActivityResult compares against, since forResult launches the picker
     * with it.
     */
    val REQUEST_CODE_CHOOSE: Int = 23
    /**
     * Cleared and refilled with the picker's file paths on each successful pick.
     */
    private val mPaths: MutableList<String> = mutableListOf()
    private var getImgUrl: String = ""
    /**
     * Cancelled picks and other request codes fall through without uploading.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mPaths.clear()
            mPaths.addAll(Matisse.obtainPathResult(data))
            val firstPath = mPaths.get(0)
            // shrink the picked image into a cache copy before uploading it
            val bitmap: Bitmap? = FileUtils.getSmallBitmap(firstPath, 200, 200)
            // The shrunk JPEG is written to a cache file, so the upload sends the
            // smaller version; if nothing decodes (a video) or compression fails the original
            // bytes are uploaded unchanged.
            var file: File = File(cacheDir, "banner_upload.jpg")
            // Falls back to the original path when decoding gives null or writing throws.
            var uploadPath: String = firstPath
            var bos: BufferedOutputStream
            if (bitmap != null) {
            try {
                bos = BufferedOutputStream(FileOutputStream(file))
                // Quality 70 on the 0 to 100 JPEG scale trades detail for a smaller upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)
                bos.flush()
                bos.close()
                uploadPath = file.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
            }
            }
            requestUploadFile(uploadPath)
        }
    }

    /**
     * Posts the file as a multipart form field named "file" through xUtils. The response JSON is
     * parsed into UploadFileBean, and on errcode 200 its data string becomes getImgUrl and the new
     * preview.
     */
    private fun requestUploadFile(filePaths: String) {
        val url = getString(R.string.home_url) + "Interface/uploadfile"
        val params = RequestParams(url)//上传的url地址
        params.isMultipart = true

        val file = File(filePaths)
        params.addBodyParameter("file", file)
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                Log.i("data===", "onSuccess===" + result)
                try {     //如果上传成功可以在这里获取上传后的信息
                    var bean: UploadFileBean? = null
                    try {
                        // A response that is not valid JSON leaves bean null, and the callback
                        // then changes nothing the user can see.
                        bean = Gson().fromJson(result, UploadFileBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (bean != null) {
                        // This endpoint signals success with 200, while the need5 calls below
                        // treat 0 as success.
                        if (200 == bean.errcode) {
                            val data = bean.data
                            LogUtil.i("data===", "getUrl===" + data.getString())
                            getImgUrl = data.getString()
                            Glide.with(mBaseActivity()).load(getImgUrl)
                                .into(findViewById<ImageView>(R.id.imageView))
                        } else {
                            Toast.makeText(mBaseActivity, bean.errmsg, Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Failures are only logged; no message is shown and getImgUrl keeps its previous
            // value.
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

    /**
     * Sends the account and mz credentials from UserDataCache with the image URL, banner id and
     * link; in publish mode bid goes out as "0".
     */
    private fun requestUpMzBanner(
        img: String,
        bid: String,
        url: String
    ) {
        val params: MutableMap<String, String> =
            HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["mzname"] = UserDataCache.getSingle().mzAccount
        params["mzpass"] = UserDataCache.getSingle().mzPassword
        params["img"] = img
        params["bid"] = bid
        params["url"] = url
        HttpRequest.getSingle()
            .post(
                "need5/upmzbanner",
                params,
                MzBannerBean::class.java,
                object : HttpCallBackListener<MzBannerBean> {
                    override fun onBack(result: HttpResult<MzBannerBean?>) {
                        // errcode 0 closes the screen; the server's errmsg is shown as a toast in
                        // either case.
                        if (result.errcode == 0) {
                            finish()
                        }
                        Toast.makeText(mBaseActivity, result.errmsg, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Uses the same credential set as requestUpMzBanner, plus the banner id alone.
     */
    private fun requestDelBanner(
        bid: String
    ) {
        val params: MutableMap<String, String> =
            HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["mzname"] = UserDataCache.getSingle().mzAccount
        params["mzpass"] = UserDataCache.getSingle().mzPassword
        params["bid"] = bid
        HttpRequest.getSingle()
            .post(
                "need5/delbanner",
                params,
                MzBannerBean::class.java,
                object : HttpCallBackListener<MzBannerBean> {
                    override fun onBack(result: HttpResult<MzBannerBean?>) {
                        // As with the update, errcode 0 closes the screen and errmsg is always
                        // shown.
                        if (result.errcode == 0) {
                            finish()
                        }
                        Toast.makeText(mBaseActivity, result.errmsg, Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
