package com.bralevo.activity.manager;

import android.content.Intent;
import android.os.Bundle;

import com.bralevo.activity.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.EnumSet;
import java.util.List;

/**
 * 选择图片：打开系统相册选一张图，把图片路径放在 "photo_path" 里返回；取消时不带结果关闭
 */
public class SelectPicActivity extends BaseActivity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, so the picker isn't opened a second time while its result is
        // still pending.
        if (savedInstanceState == null) {
            Matisse.from(this)
                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
                    .maxSelectable(1)
                    .forResult(PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO) {
            // On cancel or an empty selection no result is set, so the caller gets
            // RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                List<String> paths = Matisse.obtainPathResult(data);
                if (!paths.isEmpty()) {
                    // maxSelectable(1) means at most one path, taken as index 0.
                    setResult(RESULT_OK, new Intent().putExtra("photo_path", paths.get(0)));
                }
            }
            finish();
        }
    }
}
