// Stand-in for the SoulPermission library (com.qw.soul.permission): the headless fragment that asks for
// the permissions and hands the answer back.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public final class PermissionFragment extends Fragment {

    interface Result {
        void onResult(Activity activity);
    }

    private static final String TAG = "com.qw.soul.permission.PermissionFragment";
    private static final int REQUEST_CODE = 1001;

    private String[] permissions;
    private Result result;

    public PermissionFragment() {
    }

    static void request(Activity activity, String[] permissions, Result result) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.result = result;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (result == null || permissions == null) {
            detach();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode != REQUEST_CODE || result == null || getActivity() == null) {
            return;
        }
        Result result = this.result;
        Activity activity = getActivity();
        detach();
        // the state is read back from the system by the caller
        result.onResult(activity);
    }

    private void detach() {
        result = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
