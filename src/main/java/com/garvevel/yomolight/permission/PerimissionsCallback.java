package com.garvevel.yomolight.permission;

import java.util.ArrayList;

/**
 * The answer to PermissionManager.checkAsk(): onGranted with the granted permissions when all are
 * granted, otherwise onDenied with those refused.
 */
public interface PerimissionsCallback {

    void onGranted(ArrayList<PermissionEnum> permissionEnums);

    void onDenied(ArrayList<PermissionEnum> permissionEnums);
}
