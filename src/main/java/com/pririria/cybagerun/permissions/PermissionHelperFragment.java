/*
 * Fragment with no view that checks each requested permission against the hosting activity and
 * asks the system only for the missing ones. It sorts the answer into granted, denied, or denied
 * with some refused for good. The callback passed to checkPermissions is kept in a field until
 * onRequestPermissionsResult delivers the answer. At most one callback method is called per
 * request.
 */
package com.pririria.cybagerun.permissions;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks for runtime permissions and reports the outcome to the caller of
 * checkPermissions.
 */
public class PermissionHelperFragment extends Fragment {

    /**
     * Request code matched in onRequestPermissionsResult, so answers to other requests made by
     * this fragment are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private OnPermissionCompletionCallback mCallback;

    public static PermissionHelperFragment getPermissionHelperFragment() {
        return new PermissionHelperFragment();
    }

    /**
     * Asks only for the permissions not granted yet; with all of them granted the callback hears
     * onPermissionGranted at once.
     */
    public void checkPermissions(OnPermissionCompletionCallback callback, String[] permissions) {
        mCallback = callback;
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            // getActivity() must be non-null here, so the fragment has to be attached before
            // checkPermissions is called.
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            requestPermissions(notGranted.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || mCallback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // No rationale to show after a refusal means "don't ask again" was chosen.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    permanentlyDenied.add(permissions[i]);
                }
            }
        }
        // The branches are ordered so any permanent refusal wins, and its callback also gets the
        // full denied list, e.g. CAMERA refused for good and STORAGE refused once gives ([CAMERA],
        // [CAMERA, STORAGE]).
        if (denied.isEmpty()) {
            mCallback.onPermissionGranted();
        } else if (permanentlyDenied.isEmpty()) {
            mCallback.userDeniedPermissions(denied);
        } else {
            mCallback.userPermanentlyDeniedPermissions(permanentlyDenied, denied);
        }
    }

    public interface OnPermissionCompletionCallback {
        void onPermissionGranted();

        void userDeniedPermissions(List<String> deniedPermissions);

        void userPermanentlyDeniedPermissions(List<String> permanentlyDeniedPermissions, List<String> deniedPermissions);
    }
}
