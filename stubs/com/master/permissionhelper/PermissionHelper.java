// Working replacement for PermissionHelper: checks runtime permissions for an Activity or a support Fragment, asks for them when one is missing, and reports the answer to a callback.
package com.master.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();

        void onIndividualPermissionGranted(String[] grantedPermission);

        void onPermissionDenied();

        /** Denied, and the system will not show the request again. */
        void onPermissionDeniedBySystem();
    }

    private final Activity activity;
    private final Fragment fragment;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this(activity, null, permissions, requestCode);
    }

    public PermissionHelper(Fragment fragment, String[] permissions, int requestCode) {
        this(null, fragment, permissions, requestCode);
    }

    private PermissionHelper(Activity activity, Fragment fragment, String[] permissions, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /** Calls onPermissionGranted at once when all are held; otherwise asks for them. */
    public void request(PermissionCallback callback) {
        this.callback = callback;
        Activity host = activity != null ? activity : fragment.getActivity();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.requestPermissions(permissions, requestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
                return;
            }
        }
        callback.onPermissionGranted();
    }

    /** To be called from the host's onRequestPermissionsResult; other request codes are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean deniedBySystem = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!shouldShowRationale(permissions[i])) {
                deniedBySystem = true;
            }
        }
        if (grantResults.length > 0 && granted.size() == grantResults.length) {
            callback.onPermissionGranted();
        } else if (!granted.isEmpty()) {
            callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        } else if (deniedBySystem) {
            callback.onPermissionDeniedBySystem();
        } else {
            callback.onPermissionDenied();
        }
    }

    private boolean shouldShowRationale(String permission) {
        return fragment != null ? fragment.shouldShowRequestPermissionRationale(permission)
                : ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
