package com.telbevan.iot.ext.sigmesh.utils

import android.util.Log

/**
 * 调试日志开关，由配置项 debugLogEnable 设置；关闭时 logd 不输出
 */
@Volatile
private var debugLogEnable = true

fun setDebugLogEnable(enable: Boolean) {
    debugLogEnable = enable
}

fun logd(tag: String, msg: String) {
    if (debugLogEnable) {
        Log.d(tag, msg)
    }
}

/**
 * TAG.logd(msg): the receiver is the tag.
 */
@JvmName("logdWithTag")
fun String.logd(msg: String) = logd(this, msg)

fun logi(tag: String, msg: String) {
    Log.i(tag, msg)
}
