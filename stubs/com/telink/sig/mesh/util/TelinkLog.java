// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): log helper.
package com.telink.sig.mesh.util;

import android.util.Log;

public final class TelinkLog {

    private static final String TAG = "SigMesh";

    private TelinkLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
