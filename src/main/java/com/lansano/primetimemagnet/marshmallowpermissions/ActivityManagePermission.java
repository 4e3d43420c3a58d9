/*
 * Narrows the requested permissions to those not yet granted, asks the platform for only those,
 * and keeps the caller's PermissionResult until onRequestPermissionsResult answers. Only one
 * pending result is kept, so a second ask before the first is answered replaces it.
 */
package com.lansano.primetimemagnet.marshmallowpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that need runtime permissions: askCompactPermissions asks the platform
 * for those not yet held and answers through PermissionResult. A subclass that overrides
 * onRequestPermissionsResult calls super so the answer arrives.
 */
public class ActivityManagePermission extends Activity {

    private static final int REQUEST_PERMISSIONS = 100;
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already held the callback runs at once, inside this call, and nothing
        // is stored.
        if (missing.isEmpty()) {
            permissionResult.permissionGranted();
            return;
        }
        this.permissionResult = permissionResult;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS || permissionResult == null) {
            return;
        }
        PermissionResult result = permissionResult;
        // Cleared before the callback runs, so a callback that asks again stores its own result
        // instead of losing it.
        permissionResult = null;
        // An empty array, as the platform gives for an interrupted request, ends as denied;
        // otherwise one refusal among, say, three results is enough to deny.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.permissionGranted();
        } else {
            result.permissionDenied();
        }
    }
}
