/*
 * Shared plumbing for online-state policies: withManager stores a SigMeshManager, which then backs
 * the OTA check and level polling, and subclasses report changed devices through statesChange to
 * the onStatesChange listener.
 */
package com.telbevan.iot.ext.sigmesh.status

import com.telbevan.iot.api.Manager
import com.telbevan.iot.api.OnlineStatePolicy
import com.telbevan.iot.api.SimpleCmdProcessListener
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.utils.logd

abstract class AbsOnlineStatePolicy : SimpleCmdProcessListener(), OnlineStatePolicy {

    private val TAG = "AbsOnlineStatePolicy"

    private var sigManager: SigMeshManager? = null

    /**
     * Reads false until withManager has received a SigMeshManager.
     */
    protected val otaRunning: Boolean
        get() = sigManager?.otaRunning ?: false

    /**
     * Any other Manager type is ignored, leaving the previous manager in place.
     */
    fun withManager(manager: Manager) {
        if (manager is SigMeshManager) {
            sigManager = manager
        }
    }

    // 0xFFFF: all nodes
    protected fun fetchNewState(address: Int = 0xFFFF) {
        sigManager?.sigMeshBasic?.cmdGetLevel(address, 1)
    }

    var onStatesChange: ((List<DeviceListBean>) -> Unit)? = null

    protected fun statesChange(devices: List<DeviceListBean>) {
        logd(TAG, "statesChange devices:${devices.size} ")
        onStatesChange?.invoke(devices)
    }
}
