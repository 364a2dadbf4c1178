/*
 * Requests runtime permissions through a builder: with, then permission and callback, then
 * checkAsk. checkAsk reports at once if nothing is missing or there is no activity to ask.
 * Otherwise it stores itself in the static pending field and asks the system. handleResult, called
 * from the activity's onRequestPermissionsResult, takes pending, sorts the answers and calls back.
 * Only one request can wait at a time.
 */
package com.garvevel.yomolight.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for runtime permissions:
 * PermissionManager.with(context).permission(...).callback(...).checkAsk(); the activity passes
 * its onRequestPermissionsResult on to handleResult.
 */
public class PermissionManager {

    /**
     * handleResult ignores results that carry any other code.
     */
    public static final int REQUEST_CODE = 0x5A1;

    /**
     * The request waiting for its answer; a newer request replaces it.
     */
    private static PermissionManager pending;

    private Context context;
    /**
     * Each permission() call appends, and duplicates are kept.
     */
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private PerimissionsCallback callback;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public PermissionManager permission(PermissionEnum... permissionEnums) {
        permissions.addAll(Arrays.asList(permissionEnums));
        return this;
    }

    public PermissionManager callback(PerimissionsCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Reports at once when every permission is granted; otherwise asks for the missing ones,
     * answered through handleResult.
     */
    public void checkAsk() {
        ArrayList<String> missing = new ArrayList<>();
        for (PermissionEnum p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.getPermission());
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                // onGranted gets a copy of every requested permission.
                callback.onGranted(new ArrayList<>(permissions));
            }
            return;
        }
        if (!(context instanceof Activity)) {
            // Only an activity can ask; without one the missing permissions count as denied.
            ArrayList<PermissionEnum> denied = new ArrayList<>();
            for (String p : missing) {
                // Each missing string came from a constant, so the lookup finds one here.
                denied.add(PermissionEnum.fromPermission(p));
            }
            if (callback != null) {
                callback.onDenied(denied);
            }
            return;
        }
        // If checkAsk runs again before the answer, this request is replaced and its callback is
        // never called.
        pending = this;
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionManager manager = pending;
        // Cleared first, so a repeated result with the same code is ignored.
        pending = null;
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionEnum p = PermissionEnum.fromPermission(permissions[i]);
            if (p == null) {
                continue;
            }
            // A permission without a matching result counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        // An empty answer means the request was interrupted: nothing is reported.
        if (granted.isEmpty() && denied.isEmpty()) {
            return;
        }
        if (manager.callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            // Reports the full requested list, including permissions granted before the request.
            // For example, if CAMERA was already granted and only storage was asked, onGranted
            // gets both.
            manager.callback.onGranted(new ArrayList<>(manager.permissions));
        } else {
            // onDenied gets only the refused permissions from this answer.
            manager.callback.onDenied(denied);
        }
    }
}
