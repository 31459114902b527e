// Stand-in for the SoulPermission library (com.qw.soul.permission): checks permissions and, when some
// are missing, asks for them from the activity in front, then reports the result.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SoulPermission {

    private static volatile SoulPermission instance;

    private Application application;
    private WeakReference<Activity> topActivity;

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        if (instance == null) {
            synchronized (SoulPermission.class) {
                if (instance == null) {
                    instance = new SoulPermission();
                }
            }
        }
        if (instance.application == null) {
            // InitProvider did not run (it is missing from the manifest or providers are not installed)
            Application application = currentApplication();
            if (application != null) {
                init(application);
            }
        }
        return instance;
    }

    static void init(Application application) {
        SoulPermission soulPermission = instance;
        if (soulPermission == null) {
            synchronized (SoulPermission.class) {
                if (instance == null) {
                    instance = new SoulPermission();
                }
                soulPermission = instance;
            }
        }
        synchronized (soulPermission) {
            if (soulPermission.application != null) {
                return;
            }
            soulPermission.application = application;
        }
        application.registerActivityLifecycleCallbacks(soulPermission.new TopActivityCallbacks());
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * All granted: onAllPermissionOk at once, on the calling thread. Otherwise the missing ones are
     * asked for on the main thread and the answer comes there.
     */
    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionsString();
        Context context = topActivity();
        if (context == null) {
            context = application;
        }
        Permission[] checked = check(context, names);
        if (refused(checked).length == 0) {
            listener.onAllPermissionOk(checked);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = topActivity();
                if (activity == null || activity.isFinishing()) {
                    listener.onPermissionDenied(refused(check(application, names)));
                    return;
                }
                PermissionFragment.request(activity, names, new PermissionFragment.Result() {
                    @Override
                    public void onResult(Activity activity) {
                        Permission[] checked = check(activity, names);
                        Permission[] refused = refused(checked);
                        if (refused.length == 0) {
                            listener.onAllPermissionOk(checked);
                        } else {
                            listener.onPermissionDenied(refused);
                        }
                    }
                });
            }
        });
    }

    private Activity topActivity() {
        WeakReference<Activity> reference = topActivity;
        return reference == null ? null : reference.get();
    }

    private static Permission[] check(Context context, String[] names) {
        Permission[] result = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || (context != null && context.checkSelfPermission(names[i]) == PackageManager.PERMISSION_GRANTED);
            boolean rationale = !granted && context instanceof Activity
                    && ((Activity) context).shouldShowRequestPermissionRationale(names[i]);
            result[i] = new Permission(names[i],
                    granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED, rationale);
        }
        return result;
    }

    private static Permission[] refused(Permission[] permissions) {
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : permissions) {
            if (!permission.isGranted()) {
                refused.add(permission);
            }
        }
        return refused.toArray(new Permission[0]);
    }

    private class TopActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity() == activity) {
                topActivity = null;
            }
        }
    }
}
