/*
 * Finishes mesh SDK initialization by pushing any known devices to the SDK bridge, marking the
 * manager initialized, and scheduling a delayed auto-connect on a background thread.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.ext.sigmesh.utils.logd

import org.jetbrains.anko.doAsync

internal class ProvisionerInitCallback(val manager: SigMeshManager) : () -> Unit {

    override fun invoke() {

        // An empty list skips the sync, and toList gives the bridge a copy rather than the live
        // list.
        if (manager.deviceList.isNotEmpty()) {
            manager.meshSDKDeviceBridge?.syncDevices(manager.deviceList.toList())
        }

        manager.initialized = true
        manager.initializing.set(false)
        logd(manager.TAG, "meshSDKInit initialized")

        //在异步线程延时后自动连接
        manager.doAsync(ProvisionerAsyncTask(this))
    }
}
