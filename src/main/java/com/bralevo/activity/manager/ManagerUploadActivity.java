/*
 * Lets a logged-in merchant pick up to four pictures, crop and encode them, and upload them in one
 * request. Each select button starts SelectPicActivity with its own request code. onActivityResult
 * reads the returned photo_path, rotates the bitmap by its stored orientation, crops it, shows it
 * in the matching view and keeps a Base64 JPEG string in one of the *file fields. The upload
 * button posts every string along with the cached account and password. For each non-empty URL in
 * the response, it updates the cached BusinessLoginInfo and reloads the matching view. The initial
 * images also come from that cached BusinessLoginInfo.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.activity.view.textview.MyImageView;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: Merchants upload pictures
 */
public class ManagerUploadActivity extends BaseActivity implements View.OnClickListener {
    private MyImageView image_waiting, image_ad, image_manager, image_call;
    private Button select_manager, select_call, select_waiting, select_ad, manager_upload, manager_boss;
    /**
     * adbitmap and adBytes are shared by request codes 3 and 4, so they hold whichever of those
     * two pictures was picked last. The encoded result that gets uploaded lives in the separate
     * string fields.
     */
    private Bitmap waitingbitmap, adbitmap, callbitmap;
    private byte[] waitingBytes, adBytes, callBytes;
    public static String picPath;
    private ImageUtil imageUtil;

    /**
     * Every encoded picture starts as an empty string, so any slot the merchant did not pick is
     * posted as "" in the upload request.
     */
    private String waitingfile = "";
    private String jmwfile = "";
    private String webfile = ""; //WAP端主图
    private String adfile = "";//WAP端广告
    private String callfile = "";//拨号页广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_manageruload);
        addBackListener();
        setMidTitle("图片上传");
        imageUtil = new ImageUtil();
        init();
        // Requires UserDataCache to already hold a BusinessLoginInfo, as stored by the login
        // screen on success; each view shows the server URL for its own slot.
        ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().callimg, image_waiting);
        ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().header_ico, image_ad);
        ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().dial_banner, image_call);
        ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().brand_ico, image_manager);
    }

    private void init() {
        image_call = (MyImageView) findViewById(R.id.image_call);
        select_ad = (Button) findViewById(R.id.select_advice);
        image_waiting = (MyImageView) findViewById(R.id.image_waiting);
        image_ad = (MyImageView) findViewById(R.id.image_ad);
        image_manager = (MyImageView) findViewById(R.id.image_manager);
        // Only the waiting image is set to FIT_XY here; the other views keep whatever scale type
        // their layout gives them.
        image_waiting.setScaleType(ImageView.ScaleType.FIT_XY);
        select_waiting = (Button) findViewById(R.id.select_waiting);
        manager_upload = (Button) findViewById(R.id.manager_upload);
        manager_boss = (Button) findViewById(R.id.manager_join);
        select_call = (Button) findViewById(R.id.select_call);
        select_manager = (Button) findViewById(R.id.select_manager);

        select_call.setOnClickListener(this);
        select_waiting.setOnClickListener(this);
        manager_upload.setOnClickListener(this);
        manager_boss.setOnClickListener(this);
        select_ad.setOnClickListener(this);
        select_manager.setOnClickListener(this);
    }

    //请求码对应的activity结果返回码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One stream per call is enough because each call handles exactly one request code, so
        // bytes from different pictures never mix.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    image_waiting.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    // The orientation angle is read from the file before decoding, and
                    // rotaingImageView turns the bitmap upright before any cropping measures its
                    // width and height.
                    int angle = imageUtil.readPictureDegree(picPath);
                    ImageUtil tg = new ImageUtil();
                    waitingbitmap = tg.getimage(picPath);
                    Bitmap rotaingImageView = imageUtil.rotaingImageView(angle, waitingbitmap);
                    // Request code 1 is the only case cropped by ImageUtil.ImageCrop; codes 3, 4
                    // and 5 use the ratio crop written out inline below.
                    Bitmap bitmap1 = imageUtil.ImageCrop(rotaingImageView);
                    image_waiting.setImageBitmap(bitmap1);
                    // The picture is sent as JPEG at quality 90. Base64.DEFAULT inserts line
                    // breaks into the encoded text, and that text is posted as callimg.
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    waitingBytes = baos.toByteArray();
                    waitingfile = new String(Base64.encode(waitingBytes, Base64.DEFAULT));
                }
                break;
            case 3://总图
                DisplayMetrics metrics3 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics3);
                if (resultCode == RESULT_OK) {
                    image_manager.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    int angle = imageUtil.readPictureDegree(picPath);
                    adbitmap = imageUtil.getimage(picPath);
                    Bitmap rotaingImageView = imageUtil.rotaingImageView(angle, adbitmap);
                    // Center crop to a fixed width-to-height ratio of 1.6161616161616161. If the
                    // width divided by that ratio fits within the height, the full width is kept
                    // and the top and bottom are trimmed equally. For a 1600x1200 bitmap, the
                    // target height is 1600/1.6161616161616161 = 990, which is at most 1200, so y
                    // = (1200-990)/2 = 105 and the result is 1600x990.
                    double height = rotaingImageView.getWidth() / 1.6161616161616161;
                    Bitmap bitmap1;
                    if (rotaingImageView.getWidth() / 1.6161616161616161 <= rotaingImageView.getHeight()) {
                        int y = (int) ((rotaingImageView.getHeight() - (rotaingImageView.getWidth() / 1.6161616161616161)) / 2);
                        bitmap1 = Bitmap.createBitmap(rotaingImageView, 0, y, rotaingImageView.getWidth(), (int) (height));
                    } else {
                        // Otherwise the picture is too short for its width, so the full height is
                        // kept and the sides are trimmed. For 2000x1000, the kept width is
                        // (int)(1000*1.6161616161616161) = 1616 and x = (int)(2000-1616.16)/2 =
                        // 383/2 = 191. Note that the cast happens before the integer division.
                        int x = (int) (rotaingImageView.getWidth() - (rotaingImageView.getHeight() * 1.6161616161616161)) / 2;//头部剪掉x像素
                        bitmap1 = Bitmap.createBitmap(rotaingImageView, x, 0, (int) (rotaingImageView.getHeight() * 1.6161616161616161), rotaingImageView.getHeight());
                    }
                    image_manager.setImageBitmap(bitmap1);
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    adBytes = baos.toByteArray();
                    // This result is posted as brand_ico.
                    jmwfile = new String(Base64.encode(adBytes, Base64.DEFAULT));
                }
                break;
            case 4://广告轮播图
                DisplayMetrics metrics1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics1);
                if (resultCode == RESULT_OK) {
                    image_ad.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    int angle = imageUtil.readPictureDegree(picPath);
                    adbitmap = imageUtil.getimage(picPath);

                    Bitmap rotaingImageView = imageUtil.rotaingImageView(angle, adbitmap);
                    double height = rotaingImageView.getWidth() / 1.6161616161616161;
                    int x;
                    Bitmap bitmap1;
                    if (rotaingImageView.getWidth() / 1.6161616161616161 <= rotaingImageView.getHeight()) {
                        x = 0;
                        int y = (int) ((rotaingImageView.getHeight() - (rotaingImageView.getWidth() / 1.6161616161616161)) / 2);//头部剪掉y像素

                        bitmap1 = Bitmap.createBitmap(rotaingImageView, x, y, rotaingImageView.getWidth(), (int) (height));
                    } else {
                        x = (int) (rotaingImageView.getWidth() - (rotaingImageView.getHeight() * 1.6161616161616161)) / 2;//头部剪掉x像素

                        bitmap1 = Bitmap.createBitmap(rotaingImageView, x, 0, (int) (rotaingImageView.getHeight() * 1.6161616161616161), rotaingImageView.getHeight());
                    }
                    image_ad.setImageBitmap(bitmap1);
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    adBytes = baos.toByteArray();
                    // This result is posted as header_ico.
                    adfile = new String(Base64.encode(adBytes, Base64.DEFAULT));
                }
                break;
            case 5://拨号广告
                if (resultCode == RESULT_OK) {
                    image_call.setImageBitmap(null);
                    picPath = data.getStringExtra("photo_path");
                    int angle = imageUtil.readPictureDegree(picPath);
                    ImageUtil tg = new ImageUtil();
                    callbitmap = tg.getimage(picPath);

                    Bitmap rotaingImageView = imageUtil.rotaingImageView(angle, callbitmap);
                    rotaingImageView.getWidth();
                    Bitmap bitmap1 = null;
                    if (rotaingImageView.getWidth() / 1.6161616161616161 <= rotaingImageView.getHeight()) {
                        int y = (int) ((rotaingImageView.getHeight() - (rotaingImageView.getWidth() / 1.6161616161616161)) / 2);//头部剪掉y像素

                        // The same ratio crop as codes 3 and 4; here the kept height is computed
                        // inline instead of through a height variable.
                        bitmap1 = Bitmap.createBitmap(rotaingImageView, 0, y, rotaingImageView.getWidth(), (int) (rotaingImageView.getWidth() / 1.6161616161616161));
                    } else {
                        int x = (int) (rotaingImageView.getWidth() - (rotaingImageView.getHeight() * 1.6161616161616161)) / 2;//头部剪掉x像素

                        bitmap1 = Bitmap.createBitmap(rotaingImageView, x, 0, (int) (rotaingImageView.getHeight() * 1.6161616161616161), rotaingImageView.getHeight());
                    }
                    image_call.setImageBitmap(bitmap1);
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    callBytes = baos.toByteArray();
                    // This result is posted as dial_ico.
                    callfile = new String(Base64.encode(callBytes, Base64.DEFAULT));
                }
                break;
        }
        // The superclass is called after this class has handled the result, whatever the request
        // code was.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_waiting:
                // Each button uses its own request code: 1 for the waiting image, 3 for the
                // manager image, 4 for the ad image and 5 for the call image. onActivityResult
                // uses that code to decide which view and which encoded field receive the picture.
                Intent intent = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.select_manager://总图
                Intent intent4 = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent4, 3);
                break;
            case R.id.select_advice:
                Intent intent3 = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent3, 4);
                break;
            case R.id.select_call:
                Intent intent5 = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent5, 5);
                break;

            case R.id.manager_upload:
                final CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
                progressDialog.setMessage("正在上传图片中...");
                progressDialog.show();
                // Credentials come from the values the login screen cached, not from any field on
                // this screen. All five image keys are sent every time, including empty ones.
                Map<String, String> params = new HashMap();
                params.put("mzname", UserDataCache.getSingle().getMzAccount());
                params.put("password", UserDataCache.getSingle().getMzPassword());
                params.put("callimg", waitingfile);
                params.put("brand_ico", jmwfile);
                params.put("wap_ico", webfile);
                params.put("header_ico", adfile);
                params.put("dial_ico", callfile);
                // The response is parsed as a plain HashMap, so the URL values below are read by
                // key and cast to String.
                HttpRequest.getSingle().post("apisc/uploadagentimgshop", params, HashMap.class, new HttpCallBackListener<HashMap>() {
                    @Override
                    public void onBack(HttpResult<HashMap> httpResult) {
                        progressDialog.dismiss();
                        if (httpResult.errcode == 0) {
                            ToastUtil.show("图片上传成功");
                            HashMap map = httpResult.data;
                            BusinessLoginInfo info = UserDataCache.getSingle().getBusinessLoginInfo();
                            // Only keys with non-empty values update the cached info and reload
                            // their view. The keys read here are callimg, header_ico, dial_banner
                            // and brand_ico, so an empty value leaves the old URL and image in
                            // place.
                            if (!TextUtils.isEmpty((CharSequence) map.get("callimg"))) {
                                info.callimg = (String) map.get("callimg");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().callimg, image_waiting);
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("header_ico"))) {
                                info.header_ico = (String) map.get("header_ico");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().header_ico, image_ad);
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("dial_banner"))) {
                                info.dial_banner = (String) map.get("dial_banner");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().dial_banner, image_call);
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("brand_ico"))) {
                                info.brand_ico = (String) map.get("brand_ico");
                                ImageLoader.getInstance().displayImage(UserDataCache.getSingle().getBusinessLoginInfo().brand_ico, image_manager);
                            }
                        } else {
                            ToastUtil.show(httpResult.errmsg);
                        }
                    }
                });
                break;

            case R.id.manager_join:
                // Opens the merchant management screen without finishing this one, so Back returns
                // here.
                startActivity(new Intent(this, MerchantManagerActivity.class));
                break;
        }
    }
}
