// Stand-in for the PhotoSelector library (com.photoselector, vendored, not served by any registry): instead
// of its own photo grid it opens the system picker (through Matisse) for up to 9 images and returns
// them as an ArrayList<PhotoModel> in the "photos" extra with RESULT_OK; a cancelled pick returns
// nothing.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.photoselector.model.PhotoModel;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.EnumSet;

public class PhotoSelectorActivity extends Activity {

    private static final int PICK = 1;
    private static final int MAX = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Matisse.from(this)
                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
                    .maxSelectable(MAX)
                    .forResult(PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode == RESULT_OK) {
            ArrayList<PhotoModel> photos = new ArrayList<>();
            for (String path : Matisse.obtainPathResult(data)) {
                photos.add(new PhotoModel(path));
            }
            if (!photos.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photos);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
            }
        }
        finish();
    }
}
