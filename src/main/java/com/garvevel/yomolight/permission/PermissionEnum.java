/*
 * Lists the runtime permissions the app asks for, each with its manifest string and Chinese
 * display name. fromPermission maps a manifest string back to its constant.
 */
package com.garvevel.yomolight.permission;

import android.Manifest;

/**
 * The runtime permissions the app asks for, each with the Chinese name shown when it is denied.
 */
public enum PermissionEnum {
    BLUE_TOOTH(Manifest.permission.BLUETOOTH, "蓝牙"),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储"),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "粗略位置"),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "精确位置"),
    CAMERA(Manifest.permission.CAMERA, "相机");

    private final String permission;
    private final String name_cn;

    PermissionEnum(String permission, String name_cn) {
        this.permission = permission;
        this.name_cn = name_cn;
    }

    public String getPermission() {
        return permission;
    }

    public String getName_cn() {
        return name_cn;
    }

    /**
     * Searches the constants in order. It returns null for a string no constant holds, and
     * PermissionManager skips such results.
     */
    public static PermissionEnum fromPermission(String permission) {
        for (PermissionEnum value : values()) {
            if (value.permission.equals(permission)) {
                return value;
            }
        }
        return null;
    }
}
