/*
 * Watches Bluetooth adapter on/off changes and hands each new state to onStateChange. Constructing
 * a BtState registers a receiver for ACTION_STATE_CHANGED on the application context. That
 * receiver keeps only a weak reference back to its BtState. The registered flag keeps registration
 * and unregistration from running twice. release() unregisters the receiver and drops the context,
 * after which the instance reports no more changes.
 */
package com.telbevan.iot.ext.sigmesh.common

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import java.lang.ref.WeakReference

class BtState(context: Context) {
    /**
     * 10: BluetoothAdapter.STATE_OFF
     * 12: BluetoothAdapter.STATE_ON
     *
     */
    var onStateChange: (Int.() -> Unit)? = null
    private val TAG = "BtState"
    /**
     * Held weakly so this object does not keep the caller's context alive.
     */
    private val ref = WeakReference(context)
    private var registered = false
    private var receiver: BroadcastReceiver? = null

    init {
        this.registerReceiver()
    }

    private fun registerReceiver() {
        if (registered) {
            return
        }
        registered = true
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        val btBroadcastReceiver = BtBroadcastReceiver(this)
        this.receiver = btBroadcastReceiver
        ref.get()?.applicationContext?.registerReceiver(btBroadcastReceiver, filter)
    }

    fun release() {
        this.unregisterReceiver()
        ref.clear()
    }

    private fun unregisterReceiver() {
        if (!registered) {
            return
        }
        // Skipped when the context is already gone; the receiver reference is dropped either way.
        if (ref.get()?.applicationContext != null) {
            try {
                registered = false
                ref.get()?.applicationContext?.unregisterReceiver(receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        receiver = null
    }

    class BtBroadcastReceiver(btState: BtState) : BroadcastReceiver() {
        private val TAG = "BtBroadcastReceiver"
        private val btStateRef = WeakReference(btState)
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // Missing extras read as 0. The value reaches onStateChange as the lambda's
                // receiver, and nothing happens once the BtState has been collected.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                btStateRef.get()?.onStateChange?.invoke(state)
            }
        }
    }
}
