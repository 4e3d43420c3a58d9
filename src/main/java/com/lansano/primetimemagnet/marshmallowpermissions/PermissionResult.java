/*
 * Each answered request calls exactly one of these two methods.
 */
package com.lansano.primetimemagnet.marshmallowpermissions;

/**
 * Answer to ActivityManagePermission.askCompactPermissions.
 */
public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();
}
