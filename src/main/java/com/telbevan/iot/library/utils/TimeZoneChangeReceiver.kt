/*
 * Watches for system time-zone changes and hands the current default TimeZone to a callback. The
 * constructor registers a nested BroadcastReceiver on the application context, and release()
 * unregisters it. The receiver holds only a weak reference back to its owner, so broadcasts that
 * arrive after the owner is collected are dropped. When skipFirstState is set before the first
 * broadcast, that first broadcast only marks firstReceived and is not forwarded.
 */
package com.telbevan.iot.library.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import java.lang.ref.WeakReference
import java.util.TimeZone

class TimeZoneChangeReceiver {

    var ref : WeakReference<Context>
    private val TAG = "TimeZoneChangeReceiver"
    /**
     * When true, the first broadcast after registration is swallowed. It only takes effect if set
     * before that broadcast arrives, since registration happens in the constructor.
     */
    var skipFirstState = false

    constructor(context: Context) {
        ref = WeakReference(context)

        // 注册广播接收器
        registerReceiver()
    }
    /**
     * Receives TimeZone.getDefault() as read at broadcast time; while null, broadcasts are
     * ignored.
     */
    var onTimeZoneChange:((TimeZone)->Unit)? = null

    fun release() {
        // 解注册广播接收器
        unregisterReceiver()

        ref.clear()
    }

    private var netReceiver : BroadcastReceiver? = null
    private var registered = false
    // 注册广播接收器
    private fun registerReceiver() {
        if (registered) {
            return
        }
        // The flag is set before the context is checked, so a collected context still counts as
        // registered here.
        registered = true

        // 注册广播接收器
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        netReceiver = TimeZoneReceiver(this)
        ref.get()?.applicationContext?.registerReceiver(netReceiver, intentFilter)
    }

    //取消注册
    private fun unregisterReceiver() {
        Log.d(TAG, "unregisterReceiver")
        if (!registered) {
            return
        }
        if (ref.get()?.applicationContext != null) {
            try {
                registered = false
                ref.get()?.applicationContext?.unregisterReceiver(netReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Clearing firstReceived means skipFirstState would swallow the next broadcast again after
        // a re-registration.
        firstReceived = false
        netReceiver = null
    }

    // 广播接收器内部类
    class TimeZoneReceiver(netState: TimeZoneChangeReceiver) : BroadcastReceiver() {

        private var ref : WeakReference<TimeZoneChangeReceiver>

        init {
            ref = WeakReference(netState)
        }

        override fun onReceive(context: Context, intent: Intent) {
            val localTimeZone: TimeZone = TimeZone.getDefault()
            if (ref.get()?.skipFirstState == true) {
                // With skipFirstState on, the first event only sets firstReceived; later events
                // reach the callback.
                if (!(ref.get()?.firstReceived == true)) {
                    ref.get()?.firstReceived = true
                    return
                }
                ref.get()?.onTimeZoneChange?.invoke(localTimeZone)
            } else {
                ref.get()?.onTimeZoneChange?.invoke(localTimeZone)
            }
            ref.get()?.firstReceived = true
        }
    }
    private var firstReceived = false
}
