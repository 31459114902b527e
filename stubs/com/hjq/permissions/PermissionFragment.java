// Stand-in for the XXPermissions library (com.hjq.permissions, old API): the headless fragment that
// asks for the permissions, so the result comes back without the activity forwarding it.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private static final String TAG = "com.hjq.permissions.PermissionFragment";
    private static int nextRequestCode = 1;

    private ArrayList<String> permissions;
    private boolean constant;
    private OnPermission call;
    private int requestCode;

    public PermissionFragment() {
    }

    static void request(Activity activity, ArrayList<String> permissions, boolean constant, OnPermission call) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.constant = constant;
        fragment.call = call;
        fragment.requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 255 + 1;
        activity.getFragmentManager().beginTransaction()
                .add(fragment, TAG + fragment.requestCode)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept across configuration changes so the pending answer still reaches the caller
        setRetainInstance(true);
        if (call == null || permissions == null) {
            // re-created by the system without a caller: nothing to report
            detach();
            return;
        }
        askDenied();
    }

    private void askDenied() {
        List<String> denied = XXPermissions.getDenied(getActivity(), permissions);
        requestPermissions(denied.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode != this.requestCode || call == null || getActivity() == null) {
            return;
        }
        // the state is read back from the system, the arrays may be empty when the request was interrupted
        List<String> denied = XXPermissions.getDenied(getActivity(), permissions);
        if (denied.isEmpty()) {
            OnPermission call = this.call;
            detach();
            call.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        boolean quick = false;
        for (String permission : denied) {
            if (!shouldShowRequestPermissionRationale(permission)) {
                quick = true;
                break;
            }
        }
        if (constant && !quick) {
            askDenied();
            return;
        }
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        OnPermission call = this.call;
        detach();
        if (!granted.isEmpty()) {
            call.hasPermission(granted, false);
        }
        call.noPermission(denied, quick);
    }

    private void detach() {
        call = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
