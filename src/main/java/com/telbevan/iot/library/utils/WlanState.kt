/*
 * Watches Wi-Fi broadcasts and passes the NetworkInfo from each STATE_CHANGE broadcast to
 * onStateChange. Registration on the application context happens in the constructor and is undone
 * by release(). The nested receiver reaches its owner through a weak reference, so it stops
 * forwarding once the owner is collected. skipFirstState drops the first delivered STATE_CHANGE,
 * tracked by firstReceived, which unregistering resets.
 */
package com.telbevan.iot.library.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.util.Log
import java.lang.ref.WeakReference

class WlanState {

    var ref : WeakReference<Context>
    private val TAG = "NetState"
    var skipFirstState = false
    constructor(context: Context) {
        ref = WeakReference(context)

        // 注册广播接收器
        registerReceiver()
    }
    /**
     * Called with the NetworkInfo extra of a STATE_CHANGE broadcast; while null, events are
     * ignored.
     */
    var onStateChange:((NetworkInfo)->Unit)? = null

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
        // 注册广播接收器
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.wifi.STATE_CHANGE")
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        netReceiver = NetReceiver(this)
        // registered becomes true only if the context is still alive, so release() skips
        // unregistering when registration never happened.
        if (ref.get()?.applicationContext != null) {
            ref.get()?.applicationContext?.registerReceiver(netReceiver, intentFilter)
            registered = true
        }
    }

    //取消注册
    private fun unregisterReceiver() {
        Log.d(TAG, "unregisterReceiver")
        if (!registered) {
            return
        }
        if (ref.get()?.applicationContext != null) {
            try {
                // The flag is cleared before the call, so a failing unregister is still treated as
                // done.
                registered = false
                ref.get()?.applicationContext?.unregisterReceiver(netReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        netReceiver = null
        firstReceived = false
    }

    // 广播接收器内部类
    class NetReceiver(netState: WlanState) : BroadcastReceiver() {

        private var ref : WeakReference<WlanState>

        init {
            ref = WeakReference(netState)
        }

        override fun onReceive(context: Context, intent: Intent) {
            // WIFI_STATE_CHANGED is also in the filter, but only STATE_CHANGE is handled; other
            // actions fall through with no effect.
            if ("android.net.wifi.STATE_CHANGE" == intent.action) {
                val parcelableExtra = intent.getParcelableExtra<NetworkInfo>("networkInfo")
                val wifiNetwork = parcelableExtra?.state
                // A broadcast without the "networkInfo" extra is dropped and does not count as the
                // first state.
                if (parcelableExtra == null) {
                    return
                }
                if (ref.get()?.skipFirstState == true) {
                    // Only the first STATE_CHANGE with an extra is swallowed; every later one is
                    // forwarded.
                    if (!(ref.get()?.firstReceived == true)) {
                        ref.get()?.firstReceived = true
                        return
                    }
                    ref.get()?.onStateChange?.invoke(parcelableExtra)
                } else {
                    ref.get()?.onStateChange?.invoke(parcelableExtra)
                }

                ref.get()?.firstReceived = true
            }
        }
    }

    private var firstReceived = false
}
