/*
 * Loads one existing entry by the agent id and entry id passed in the intent, and fills the text
 * box and image view from the detail response. Tapping the image asks for storage and camera
 * permissions, then opens a one-item picker. The picked file is shrunk, uploaded, and the returned
 * URL is shown. getImgUrl is the state shared between these paths: the detail response sets it,
 * and any later successful upload replaces it. The edit button sends the current text, whatever
 * getImgUrl holds at click time, and the entry id.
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
import com.business.bean.ActivityBean
import com.business.bean.ActivityDeitlBean
import com.google.gson.Gson
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.bralavik.bean.UploadFileBean
import com.bralavik.utils.FileUtils
import com.bralavik.utils.GifSizeFilter
import com.bralavik.utils.LogUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class LatestActivitiesDetailsActivity : BaseActivity() {
    /**
     * Set from the "mz_agentid" extra in initData; if the extra is absent it stays empty and is
     * sent empty to the detail request.
     */
    private var getMzAgentId = ""
    /**
     * Set from the "id" extra; used as act_id both to load the detail and to submit the update.
     */
    private var getActId = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_latest_activities_details
    }

    override fun initView() {
        // The back layout is shown here, and its click listener in setListener closes the screen.
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.centerText)?.text = "修改动态"

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The picker result comes back through onActivityResult under REQUEST_CODE_CHOOSE; nothing
        // happens here unless all three permissions are granted.
        findViewById<ImageView>(R.id.imageView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //选择图片

                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA), object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        try {
                            // Picker settings: at most one item, camera capture allowed through
                            // the package-name-based fileprovider authority, and GifSizeFilter
                            // given 320, 320 and 5*K*K. Any exception is only printed, so the
                            // screen stays unchanged.
                            Matisse.from(mBaseActivity).choose(MimeType.ofAll(), false).countable(true)//有序选择图片
                                    .capture(true)
                                    .captureStrategy(
                                            CaptureStrategy(true, GlobalData.getInstance().appInfoUtil.packageName + ".fileprovider"))//存储到哪里 参数（true，authority）
                                    .maxSelectable(1)//最大选择数量为1
                                    .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//拍摄框方向
                                    .thumbnailScale(0.85f)
                                    .imageEngine(GlideEngine())
                                    .forResult(REQUEST_CODE_CHOOSE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        // Only the first refused permission is named in the toast.
                        Toast.makeText(mBaseActivity, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show()
                    }
                })



            }
        })

        findViewById<Button>(R.id.editBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the text is required. The image URL is not checked and is sent as it
                // stands.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputText).text)) {
                    Toast.makeText(mBaseActivity, "请输入动态", Toast.LENGTH_SHORT).show()
                    return
                }
                // getImgUrl holds the detail image or the last successful upload, whichever
                // arrived later; an upload still in flight is not awaited.
                requestUpActivity(findViewById<EditText>(R.id.inputText).getText().toString(), getImgUrl, getActId)
            }
        })
    }

    override fun initData() {
        // Each extra replaces its default only when present, so a missing extra leaves the field
        // empty.
        if (intent.getStringExtra("mz_agentid") != null) {
            getMzAgentId = intent.getStringExtra("mz_agentid")
        }

        if (intent.getStringExtra("id") != null) {
            getActId = intent.getStringExtra("id")
        }


        // Runs once in initData; the response fills the form asynchronously.
        requestActivityDeitl(getMzAgentId, getActId)
    }

    //查看动态详情
    private fun requestActivityDeitl(mz_agentid: String, act_id: String) {

        val params = HashMap<String, String>()
        // Stored account credentials go with every request on this screen.
        params.put("username", UserDataCache.getSingle().account)
        params.put("password", UserDataCache.getSingle().password)
        params.put("mz_agentid", mz_agentid)
        params.put("act_id", act_id)
        HttpRequest.getSingle().post("need5/activitydeitl", params, ActivityDeitlBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // For this endpoint, errcode 0 means success. The upload endpoint below uses 200
                // instead.
                if (result.errcode == 0) {
                    val activityDeitlBean = result.data as ActivityDeitlBean

                    if (!TextUtils.isEmpty(activityDeitlBean.title)) {
                        findViewById<EditText>(R.id.inputText)?.setText(activityDeitlBean.title)
                        // Moves the cursor to the end of the loaded title so editing continues
                        // after it.
                        findViewById<EditText>(R.id.inputText)?.setSelection(findViewById<EditText>(R.id.inputText)?.text!!.length)
                    }
                    if (!TextUtils.isEmpty(activityDeitlBean.img)) {
                        Glide.with(mBaseActivity()).load(activityDeitlBean.img).into(findViewById<ImageView>(R.id.imageView))
                        // Kept so that saving without picking a new image resends the current one.
                        getImgUrl = activityDeitlBean.img.toString()
                    }
                } else {
                    Toast.makeText(mBaseActivity, result.errmsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    /**
     * Matches the forResult call in the picker setup, so only picker results are handled below.
     */
    val REQUEST_CODE_CHOOSE = 23
    /**
     * Cleared before each result, so index 0 is always the newly picked path.
     */
    private val mPaths = ArrayList<String>()
    private var getImgUrl = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            mPaths.clear()
            mPaths.addAll(Matisse.obtainPathResult(data))
            // maxSelectable(1) means a successful pick yields one path, read here.
            val path = mPaths[0]
            // If this returns null, the original path is uploaded unchanged.
            val bitmap = FileUtils.getSmallBitmap(path, 200, 200)
            // For example, a picked file /sdcard/IMG_1.png becomes cacheDir/upload_IMG_1.jpg.
            // Picking another file with the same base name overwrites it.
            val f = File(cacheDir, "upload_" + File(path).nameWithoutExtension + ".jpg")
            var uploadPath = path
            if (bitmap != null) {
            try {
                // A downscaled JPEG at quality 70 is written to a cache copy, so the upload below
                // sends the reduced image while the picked file stays untouched.
                val bos = BufferedOutputStream(FileOutputStream(f))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)
                bos.flush()
                bos.close()
                uploadPath = f.path
            } catch (e: IOException) {
                e.printStackTrace()
            }
            }

            // Runs even when compressing throws or nothing could be decoded, in which case the
            // picked file is sent as is.
            requestUploadFile(uploadPath)
        }
    }

    private fun requestUploadFile(filePaths: String) {
        // Multipart POST to home_url plus "Interface/uploadfile", with the file under the "file"
        // field. The reply is a JSON string parsed with Gson below.
        val params = RequestParams(getString(R.string.home_url) + "Interface/uploadfile")
        params.isMultipart = true
        params.addBodyParameter("file", File(filePaths))
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onCancelled(cex: Callback.CancelledException) {
                Log.i("data===", "onCancelled===" + cex)
            }


            override fun onSuccess(result: String) {
                Log.i("data===", "onSuccess===" + result)
                try {
                    val bean = Gson().fromJson(result, UploadFileBean::class.java)
                    if (bean != null) {
                        // Success here is errcode 200. Any other code shows the server message and
                        // keeps the previous getImgUrl.
                        if (200 == bean.errcode) {
                            LogUtil.i("data===", "getUrl===" + bean.data.string)
                            // The uploaded URL replaces the one from the detail response and is
                            // what the edit button will send.
                            getImgUrl = bean.data.string

                            Glide.with(mBaseActivity()).load(getImgUrl).into(findViewById<ImageView>(R.id.imageView))
                        } else {
                            Toast.makeText(mBaseActivity, bean.errmsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    // A reply that fails to parse is only printed, and the previous URL remains in
                    // use.
                    e.printStackTrace()
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Network failures are only logged, with no toast, so the earlier image URL is
                // still what gets submitted.
                Log.i("data===", "onError===" + ex)
            }

            override fun onFinished() {
                Log.i("data===", "onFinished===")
            }

        })
    }

    //修改动态接口

    private fun requestUpActivity(title: String, img: String, act_id: String) {

        val params = HashMap<String, String>()
        params.put("username", UserDataCache.getSingle().account)
        params.put("password", UserDataCache.getSingle().password)
        // Unlike the detail request, the update also sends the stored mz account and password.
        params.put("mzname", UserDataCache.getSingle().mzAccount)
        params.put("mzpass", UserDataCache.getSingle().mzPassword)
        params.put("title", title)
        params.put("img", img)
        params.put("act_id", act_id)
        HttpRequest.getSingle().post("need5/upactivity", params, ActivityBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // The screen closes only on errcode 0. The server message is toasted in both
                // cases.
                if (result.errcode == 0) {
                    finish()
                }
                Toast.makeText(mBaseActivity, result.errmsg, Toast.LENGTH_SHORT).show()
            }

        })
    }

}
