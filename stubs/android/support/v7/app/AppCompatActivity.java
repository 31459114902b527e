package android.support.v7.app;

import android.app.Activity;

/**
 * Stands in for the support-v7 AppCompatActivity that the JiaoZi player 6.2.12 (cn.jzvd) was
 * compiled against; the app's screens are androidx, so none is ever one of these. With the class
 * present, JZUtils.getAppCompActivity finds no such activity and answers null, and the player skips
 * its action bar work, as the library does for any other activity.
 */
public class AppCompatActivity extends Activity {
}
