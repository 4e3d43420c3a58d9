/*
 * Runs one runtime-permission request at a time for an activity and turns the outcome into one of
 * four callbacks. check_permission filters out permissions already held, may show a rationale
 * dialog, and asks the platform for the rest. The activity's onRequestPermissionsResult must be
 * forwarded to this object, which sorts the grant results. Only the request code of the latest
 * check_permission call is remembered.
 */
package com.lansano.primetimemagnet.LocationUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for a list of runtime permissions and reports to the activity that created it, which
 * implements PermissionResultCallback and hands its onRequestPermissionsResult on to this.
 */
public class PermissionUtils {

    private final Activity current_activity;
    private final PermissionResultCallback permissionResultCallback;
    private int req_code;

    /**
     * The context must be an Activity that also implements PermissionResultCallback, or these
     * casts throw ClassCastException.
     */
    public PermissionUtils(Context context) {
        this.current_activity = (Activity) context;
        this.permissionResultCallback = (PermissionResultCallback) context;
    }

    /**
     * Reports PermissionGranted at once when every permission is held; else asks for the
     * missing ones, first showing dialog_content when the platform says a reason is due.
     */
    public void check_permission(ArrayList<String> permissions, String dialog_content, int request_code) {
        this.req_code = request_code;
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(current_activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
                // One missing permission that needs a rationale is enough to show the dialog
                // before the whole missing set is requested.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permission);
            }
        }
        // With nothing missing, including an empty list, the result is reported without any system
        // prompt.
        if (listPermissionsNeeded.isEmpty()) {
            permissionResultCallback.PermissionGranted(request_code);
            return;
        }
        String[] needed = listPermissionsNeeded.toArray(new String[0]);
        if (showRationale) {
            new AlertDialog.Builder(current_activity)
                    .setMessage(dialog_content)
                    .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(current_activity, needed, request_code))
                    .setNegativeButton("Cancel", (dialog, which) -> permissionResultCallback.PermissionDenied(request_code))
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(current_activity, needed, request_code);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or an empty result from an interrupted request,
        // produce no callback.
        if (requestCode != req_code || grantResults.length == 0) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permissions[i])) {
                neverAskAgain = true;
            }
        }
        // Checked in order: all granted, then partial with the granted names, then NeverAskAgain
        // if any refusal was permanent, else PermissionDenied; e.g. two asked and one granted
        // gives PartialPermissionGranted with that one.
        if (granted.size() == permissions.length) {
            permissionResultCallback.PermissionGranted(requestCode);
        } else if (!granted.isEmpty()) {
            permissionResultCallback.PartialPermissionGranted(requestCode, granted);
        } else if (neverAskAgain) {
            permissionResultCallback.NeverAskAgain(requestCode);
        } else {
            permissionResultCallback.PermissionDenied(requestCode);
        }
    }

    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
