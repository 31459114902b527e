package android.support.v7.view;

/**
 * Stands in for the support-v7 ContextThemeWrapper that JZUtils.getAppCompActivity (cn.jzvd 6.2.12)
 * tests contexts against; no context of the app is one, so the lookup goes on as for any other.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
}
