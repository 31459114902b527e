/*
 * Lets a user write a text post, attach photos from a grid and publish both in up to two requests.
 * The grid adapter holds the selected PhotoModel list, which the photo selector's result fills and
 * each cell's delete button shrinks; its extra last cell opens the selector. Publishing first
 * posts the text with the photo count. Only when that succeeds and the count is non-zero does a
 * second request send the photos as Base64, keyed by the tag returned from the first. A successful
 * path ends with RESULT_OK and finish, while an error code shows the server's errmsg.
 */
package com.bralevo.activity.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.UploadDynimacBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.PhotoCommonUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表商家动态信息
 */
public class WriteDynamicActivity  extends BaseActivity {

    private EditText editTextMsg;
    private MyGridView gv_photo;
    private GridPhotoAdapter adapter;
    /**
     * Request code for the photo selector, checked again in onActivityResult.
     */
    private final static int PHOTO=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writedynamic);
        addBackListener();
        setMidTitle("发表商家动态");
        setRightButton("发表", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever is in the box is sent as is, including an empty string; no check is
                // made before posting.
                String content=editTextMsg.getText().toString();
                sendTrents(content);
            }
        });
        initview();
    }

    private void initview(){
        editTextMsg=(EditText)findViewById(R.id.editTextMsg);
        gv_photo=(MyGridView)findViewById(R.id.gv_photo);
        adapter = new GridPhotoAdapter(this);
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount reports one cell more than the list, so the index equal to the list
                // size is the trailing add cell; with 3 photos, position 3 opens the selector and
                // positions 0 to 2 only show a toast.
                if (position==adapter.getList().size()){
                    PhotoCommonUtils.launchActivityForResult(WriteDynamicActivity.this, PhotoSelectorActivity.class, PHOTO);
                }else {
                    Toast.makeText(getApplicationContext(), "浏览大图", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * imgnum is the photo count when the button is pressed, but the second step reads
     * adapter.getList() again inside the callback, so it encodes whatever the list holds when the
     * response arrives.
     */
    public void sendTrents(String content){
        final int imgnum=adapter.getList().size();
        final Map map=new HashMap();
        map.put("mzname", UserDataCache.getSingle().getMzAccount());
        map.put("mzpass",UserDataCache.getSingle().getMzPassword());
        map.put("content",content);
        map.put("imgnum",imgnum+"");
        HttpRequest.getSingle().post("apisc/mzmoveissued", map, UploadDynimacBean.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                if(result.errcode==0){
                    UploadDynimacBean data =(UploadDynimacBean) result.data;
                    // With no photos the post is complete after the first request, and the
                    // returned tag is not needed.
                    if(imgnum==0){
                        ToastUtil.show("发布成功");
                        WriteDynamicActivity.this.setResult(RESULT_OK);
                        WriteDynamicActivity.this.finish();
                    }else {
                        String base64Imgs=photo2Base64(adapter.getList());
                        Map map=new HashMap();
                        map.put("mzname", UserDataCache.getSingle().getMzAccount());
                        map.put("mzpass",UserDataCache.getSingle().getMzPassword());
                        map.put("uploadimg",base64Imgs);
                        map.put("tag",data.tag);
                        HttpRequest.getSingle().post("apisc/mzmoveimgsave", map, String.class, new HttpCallBackListener() {
                            @Override
                            public void onBack(HttpResult result) {
                                if(result.errcode==0){
                                    ToastUtil.show("发布成功");
                                    WriteDynamicActivity.this.setResult(RESULT_OK);
                                    WriteDynamicActivity.this.finish();
                                }else {
                                    ToastUtil.show(result.errmsg);
                                }
                            }
                        });
                    }
                }else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * Each photo is loaded with ImageUtil.getimage, rotated by the degree read from its file,
     * compressed to JPEG at quality 70 and Base64-encoded. A comma follows every entry, so two
     * photos give "A,B," and an empty list gives an empty string.
     */
    private String photo2Base64(List<PhotoModel> list){
        String result="";
        for (PhotoModel model:list){
            ImageUtil util = new ImageUtil();
            Bitmap bitmap = util.rotaingImageView(util.readPictureDegree(model.getOriginalPath()), util.getimage(model.getOriginalPath()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A bitmap that fails to load leaves the stream empty, so that photo still adds an
            // empty entry followed by a comma.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            }
            // Base64.DEFAULT inserts line breaks into long output, so each entry can contain
            // newlines as well as the separating comma.
            result=result+Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)+",";
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with a non-empty "photos" list replaces the adapter's list;
        // cancelling or picking nothing keeps the current photos.
        if (requestCode == PHOTO) {
            if (resultCode == RESULT_OK && data != null
                    && data.getExtras() != null) {
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                        .getSerializable("photos");
                if (photos != null && !photos.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    adapter.setList(photos);
                    for (PhotoModel photo : photos) {
                        sb.append(photo.getOriginalPath() + "\r\n");
                    }
                }
            }
        }
    }

    /**
     * Backs the photo grid with the selected PhotoModel list plus one trailing add cell. The two
     * ImageView fields are rebound on each getView call and refer only to the cell being built at
     * that moment.
     */
    public class GridPhotoAdapter extends BaseAdapter<PhotoModel> {
        ImageView item_photo_image;
        ImageView delet_img_delete;
        public GridPhotoAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // An empty or null list still gives one cell, the add cell; 4 photos give 5 cells.
            return list != null && list.size() > 0 ? list.size() + 1 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.photo_item,
                        parent, false);
            }
            item_photo_image =(ImageView) ViewHolder.getViewID(view, R.id.item_photo_image);
            delet_img_delete=(ImageView) ViewHolder.getViewID(view,R.id.delet_img_delete);
            // Equality with the list size marks the add cell, which never shows a delete button.
            if (position == list.size()) {
                ImageLoader.getInstance().displayImage("drawable://2131231105",
                        item_photo_image);
                delet_img_delete.setVisibility(View.GONE);
                if (list.size() >= 9) {
                    // A recycled view may have come from the add cell hidden at nine photos, so
                    // every branch sets the image visibility.
                    item_photo_image.setVisibility(View.GONE);
                } else {
                    item_photo_image.setVisibility(View.VISIBLE);
                }
            } else {
                delet_img_delete.setVisibility(View.VISIBLE);
                item_photo_image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        "file://" + list.get(position).getOriginalPath(),
                        item_photo_image);
            }
            // Each bind sets a fresh listener that captures this cell's position, so removal uses
            // the position last bound; notifyDataSetChanged then rebinds every cell with the
            // shifted positions.
            delet_img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

}
