// Stand-in for the PhotoSelector library (com.photoselector, vendored, not served by any registry): starts
// a screen of the library for a result.
package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;

public class PhotoCommonUtils {

    public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
