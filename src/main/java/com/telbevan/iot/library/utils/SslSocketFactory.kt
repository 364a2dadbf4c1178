/*
 * Wraps Android's Log.d in a file-private helper that writes a debug message under a tag.
 */
package com.telbevan.iot.library.utils

import android.util.Log

private inline fun logd(tag: String, msg: String) {
    Log.d(tag, msg)
}
