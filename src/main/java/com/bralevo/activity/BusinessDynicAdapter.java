/*
 * Binds a list of business posts to rows showing the poster's icon, name, formatted time,
 * location, message, address and images. It also wires each row's tap targets for dialing, maps,
 * an image browser and sharing to WeChat. getView fills the row view fields from the bean at that
 * position, then calls initInfoImages. That method picks between one sized image and a two- or
 * three-column grid whose cells the inner adapter makes wh pixels square. Tapping the forward text
 * opens a bottom share dialog whose two targets both go to weChatShare with a scene code of 0 or
 * 1, and the row view fields are overwritten on every bind, so they refer to the row bound last.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.TimeUtil;
import com.renbeno.util.GaoDeMapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.MapHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Items come from the list held by BaseAdapter; row views are looked up on each bind rather than
 * kept per row.
 */
public class BusinessDynicAdapter extends BaseAdapter<FriendDynicBean> {
    /**
     * Public fields reassigned by getView for every row, so code reading them later sees whichever
     * row was bound last.
     */
    public ImageView imageView_icon;
    public TextView tv_name, tv_time, tv_location, tv_msg;
    /**
     * Set in getView just before initInfoImages reads it, so initInfoImages has to run from
     * getView after these lookups.
     */
    private MyGridView myGridView;
    private TestGridViewAdapter nearByInfoImgsAdapter;
    private Activity context;
    /**
     * Side length in pixels of one grid cell, fixed once at construction from the screen width.
     */
    private int wh;
    private RelativeLayout rl4, rl3, rl2;
    private LinearLayout linear_location, phoneLayout;
    private TextView addressText;
    private ImageView only_one_image;
    /**
     * Replaced on every weChatShare call; the Glide callback reads this field when the bitmap
     * arrives.
     */
    private IWXAPI iWXAPI;
    /**
     * Holds the latest share dialog; its buttons dismiss whichever dialog is in this field at the
     * time.
     */
    private CustomDialog shareDialog;
    private TextView forward_text;

    public BusinessDynicAdapter(Activity context) {
        super(context);
        this.context = context;
        // Three cells share the width left after dip2px(99); e.g. a 1080 px screen where
        // dip2px(99) returns 297 gives (1080 - 297) / 3 = 261 px per cell.
        wh = (ScreenUtility.getInstance().getScreenWidth() - ScreenUtility.getInstance().dip2px(105 - 6)) / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; every view below is looked up again because these
        // fields hold no per-row state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.business_dynamic_list_item, parent, false);
        }
        only_one_image = ViewHolder.getViewID(convertView, R.id.only_one_image);
        imageView_icon = ViewHolder.getViewID(convertView, R.id.friend_headericons);
        tv_name = ViewHolder.getViewID(convertView, R.id.friend_name);
        tv_time = ViewHolder.getViewID(convertView, R.id.friend_time);
        tv_location = ViewHolder.getViewID(convertView, R.id.friend_location);
        tv_msg = ViewHolder.getViewID(convertView, R.id.friend_msg);
        linear_location = ViewHolder.getViewID(convertView, R.id.linear_location);
        rl4 = ViewHolder.getViewID(convertView, R.id.rl4);
        rl3 = ViewHolder.getViewID(convertView, R.id.rl3);
        rl2 = ViewHolder.getViewID(convertView, R.id.rl2);
        addressText = ViewHolder.getViewID(convertView, R.id.address_text);
        phoneLayout = ViewHolder.getViewID(convertView, R.id.phone_layout);
        myGridView = ViewHolder.getViewID(convertView, R.id.gv_images);
        myGridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        // Any exception while binding is printed and the row is returned as far as it was filled,
        // so one bad bean does not stop the list from drawing.
        try {
            forward_text = ViewHolder.getViewID(convertView, R.id.forward_text);
            // Captured as final so the click listeners below act on this bean even after the
            // fields point at another row.
            final FriendDynicBean bean = list.get(position);
            tv_name.setText(bean.appname);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The created field holds seconds, so it is multiplied by 1000 to give the
            // milliseconds TimeUtil expects; a non-numeric value leaves the time empty.
            String date = "";
            try {
                date = TimeUtil.getTime(Long.valueOf(bean.created) * 1000, dateFormat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            tv_time.setText(date);
            tv_location.setText(bean.location);
            tv_msg.setText(bean.msg);
            addressText.setText(bean.address);

            Glide.with(context).load(bean.brand_ico).into(imageView_icon);

            // A null files list is treated as empty, so the image area is hidden.
            if (bean.files != null && bean.files.size() > 0) {
                rl4.setVisibility(View.VISIBLE);
                // Only reached with at least one file, so initInfoImages can read files.get(0)
                // without a bounds check.
                initInfoImages(position);
            } else {
                rl4.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty is true for both null and "", so either hides the message block.
            if (TextUtils.isEmpty(bean.msg)) {
                rl3.setVisibility(View.GONE);
            } else {
                rl3.setVisibility(View.VISIBLE);
            }

            // The same null-or-empty rule hides the location line.
            if (TextUtils.isEmpty(bean.location)) {
                linear_location.setVisibility(View.GONE);
            } else {
                linear_location.setVisibility(View.VISIBLE);
            }

            only_one_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The single-image view always opens the browser at index 0.
                    LookBigImage(position, 0);
                }
            });

            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; a null or empty phone only shows a toast, and a failure
                        // to start the activity is caught and printed.
                        if (!TextUtils.isEmpty(bean.phone)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.DIAL");
                            Uri data = Uri.parse("tel:" + bean.phone);
                            intent.setData(data);

                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "号码不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a browser map from the current location to the post's coordinate; a
                    // post without a coordinate opens nothing.
                    if (bean.coordinate == null) {
                        return;
                    }
                    // The start point is whatever GaoDeMapUtil reports at tap time; the
                    // destination is passed longitude first, then latitude.
                    MapHelper.INSTANCE.openBrowserMap(context, GaoDeMapUtil.getInstance().getLocation(), bean.coordinate.lng, bean.coordinate.lat);
                }
            });

            forward_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share link joins two string resources with the saved token, which
                    // defaults to an empty string when none is stored.
                    String taokeUrl = context.getString(R.string.tk_url) + "taoshop/sync?appid=" + context.getString(R.string.diy4) + "&token=" + PreferenceUtils.getPrefString(context, "token", "");
                    // Falls back to an empty URL when the post has no files, which makes
                    // weChatShare load the launcher icon instead.
                    String imgUrl = bean.files != null && bean.files.size() > 0 ? list.get(position).files.get(0).img_phone : "";
                    // The message text is passed as both the title and the description.
                    shareDialog(context, bean.msg, imgUrl, taokeUrl, bean.msg);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    private void initInfoImages(final int position) {
        // Stays 0 for a single image, where the grid is hidden anyway.
        int width = 0;
        if (list.get(position).files.size() == 1) {
            myGridView.setVisibility(View.GONE);
            only_one_image.setVisibility(View.VISIBLE);
            // This listener updates the view captured here, and only while its tag still names
            // this image, since the view may belong to another row after recycling.
            final ImageView oneImage = only_one_image;
            // The thumbnail URL is stored as the tag value; a later bind of the same view
            // overwrites it, which is what the load callback checks.
            final String oneImageUrl = list.get(position).files.get(0).thumbnails_phone;
            oneImage.setTag(R.id.only_one_image, oneImageUrl);
            ImageLoader.getInstance().loadImage(oneImageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!TextUtils.equals(oneImageUrl, (CharSequence) oneImage.getTag(R.id.only_one_image))) {
                        return;
                    }
                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) oneImage.getLayoutParams();
                    int newWidth = ScreenUtility.getInstance().dip2px(loadedImage.getWidth());
                    int newHeight = ScreenUtility.getInstance().dip2px(loadedImage.getHeight());
                    // Compared before overwriting, so a rebind that reloads the same image finds
                    // matching sizes and requests no further refresh, which would otherwise
                    // repeat.
                    boolean resized = relParams.width != newWidth || relParams.height != newHeight;
                    relParams.width = newWidth;
                    relParams.height = newHeight;
                    oneImage.setLayoutParams(relParams);
                    oneImage.setImageBitmap(loadedImage);
                    // Forces a full rebind of the list so rows are measured again with the new
                    // image size, only when the size changed.
                    if (resized) {
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (list.get(position).files.size() == 2 || list.get(position).files.size() == 4) {
            width = wh * 2 + ScreenUtility.getInstance().dip2px(2);
            myGridView.setNumColumns(2);
            myGridView.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        } else {
            width = wh * 3 + ScreenUtility.getInstance().dip2px(2) * 2;
            myGridView.setNumColumns(3);
            myGridView.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        }

        // -2 is WRAP_CONTENT, so only the width is fixed and the height follows the number of
        // rows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, -2);
        myGridView.setLayoutParams(params);

        // A new inner adapter is made on every bind and wraps this bean's files list directly.
        nearByInfoImgsAdapter = new TestGridViewAdapter(context, list.get(position).files);
        myGridView.setAdapter(nearByInfoImgsAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid item index matches the file index, since the inner adapter shows the
                // files in list order.
                LookBigImage(position, i);
            }
        });
    }

    /**
     * Opens the image browser at index i over all files of the post at position.
     */
    private void LookBigImage(final int position, int i) {
        try {
            Intent intent = new Intent(context, ImageBrowserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("image_index", i);
            // The cast needs the bean's list to be Serializable; if it is not, the
            // ClassCastException is caught and printed and nothing opens.
            bundle.putSerializable("image_urls", (Serializable) list.get(position).files);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享
    private void shareDialog(Context context, String bodyStr, String imgUrl, String addressUrl, String relTxt) {

        final String shareTitle = bodyStr;
        final String shareImageUrl = imgUrl;
        final String shareUrl = addressUrl;
        final String shareDesc = relTxt;

        // A new dialog is built on every forward tap and replaces the field.
        shareDialog = new CustomDialog(context, R.layout.dialog_share_layout);
        shareDialog.setGravity(Gravity.BOTTOM);
        shareDialog.show();
        shareDialog.setOnItemClickListener(R.id.share_wechat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                // 0 selects a chat session and 1 the timeline inside weChatShare.
                weChatShare(context, 0, shareTitle, shareImageUrl, shareUrl, shareDesc);
            }
        });
        shareDialog.setOnItemClickListener(R.id.share_friends, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                weChatShare(context, 1, shareTitle, shareImageUrl, shareUrl, shareDesc);
            }
        });

        shareDialog.setOnItemClickListener(R.id.share_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * position here is the scene code from the dialog, not a list position.
     */
    private void weChatShare(Context context, final int position, String shareTitle, final String shareImageUrl, String shareUrl, String shareDesc) {

        // The API object is created and registered again on each share.
        iWXAPI = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_appid), true);
        iWXAPI.registerApp(context.getString(R.string.wx_appid));

        if (iWXAPI.isWXAppInstalled()) { // 检查是否安装了微信
            Log.i("data===", "===shareImageUrl===" + shareImageUrl);
            RequestOptions option = new RequestOptions().dontAnimate();
            // Glide loads asynchronously, and the launcher icon is loaded when the image URL is
            // empty.
            Glide.with(context)
                    .asBitmap()
                    .load(TextUtils.isEmpty(shareImageUrl) ? R.drawable.ic_launcher : shareImageUrl).apply(option).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The whole bitmap is sent as an image message rather than as a link.
                    WXImageObject wxImageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage(wxImageObject);
                    // The thumbnail is scaled from the source bitmap, which stays owned by the
                    // image cache and is not recycled here.
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "img";
                    req.message = msg;
                    // 0 sends to a chat session; any other value sends to the timeline.
                    req.scene = position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    iWXAPI.sendReq(req);
                }
            });

            // The description is copied right away, before the bitmap callback runs, so the text
            // is on the clipboard before the image message is sent.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(shareDesc);

        } else {
            Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Grid adapter used for two or more images; every cell is forced to wh by wh pixels.
     */
    class TestGridViewAdapter extends BaseAdapter<FriendDynicBean.files> {

        TestGridViewAdapter(Context context, List<FriendDynicBean.files> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the cell's layout params are set by hand below.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_gridview, null);
            }
            ImageView imageView = ViewHolder.getViewID(convertView, raltero.gxfc2015.xin99.com.R.id.imageView);
            ImageLoader.getInstance().displayImage(list.get(position).thumbnails_phone, imageView);
            // AbsListView params are the type a GridView child takes; every cell becomes a wh
            // square whatever the item layout declares.
            convertView.setLayoutParams(new AbsListView.LayoutParams(wh, wh));

            return convertView;
        }
    }

}
