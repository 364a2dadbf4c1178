/*
 * Opens the system details page for a package so the user can grant permissions there, and falls
 * back to the general settings screen if nothing handles that page.
 */
package com.garvevel.yomolight.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PerUtils {

    /**
     * Opens the system's details page of the app, where the user can grant the permissions.
     */
    public static void openApplicationSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // The fallback applies the same new-task rule.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS)
                    .addFlags(context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
