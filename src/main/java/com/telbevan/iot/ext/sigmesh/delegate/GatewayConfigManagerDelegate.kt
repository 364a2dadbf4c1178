/*
 * Wi-Fi scanning and joining for a gateway device reached over the mesh, while every other Manager
 * call is passed through to SigMeshManager. scanWlan and connectWlan each look up the device by id
 * and need its MAC. They run the vendor task at once when that device is the one currently
 * connected. Otherwise they connect to its MAC and run the task from a connection-state listener
 * when CONNECTED arrives. Both methods share one Handler and pendingConnListener, so a new request
 * replaces the listener and 15-second timeout left by an earlier one.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import android.os.Handler
import com.telbevan.iot.api.ConnState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.Manager
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.WlanBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.common.convertMacToId
import com.telbevan.iot.ext.sigmesh.task.VendorConnectWlanAckTask
import com.telbevan.iot.ext.sigmesh.task.VendorConnectWlanTask
import com.telbevan.iot.ext.sigmesh.task.VendorScanWlanTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.sigmeshlib.telink.SigMeshBasic

internal class GatewayConfigManagerDelegate(private val manager: SigMeshManager) : Manager by manager {

    private val TAG = "GwConfigDelegate"

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this delegate, which
     * is also where the timeouts run.
     */
    private val handler = Handler()

    /**
     * Holds the most recent waiting listener so the next request can unregister it before adding
     * its own.
     */
    private var pendingConnListener: ((ConnState, Map<String, Any>?) -> Unit)? = null

    override fun scanWlan(
        deviceId: String?,
        extraParam: Map<String, Any>?,
        onResult: (List<WlanBean>) -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "scanWlan deviceId:${deviceId} connectedId:${SigMeshBasic.getConnectedDeviceId()}")
        val device =
            manager.deviceList.firstOrNull { it.deviceId == deviceId }
        if (device == null) {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }
        val mac = device.deviceInfo?.mac
        if (mac == null) {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }

        // The direct path needs both a live link and the connected device's converted id to equal
        // this device's id.
        if (manager.connected && device.deviceId == convertMacToId(SigMeshBasic.getConnectedDeviceId())) {
            doScanWlan(device.idInt!!, onResult, onFinish)
        } else {
            if (manager.connected) {
                SigMeshBasic.idle(true)
            }
            // Other states are ignored. The listener stays registered until the timeout removes it
            // or a later request replaces it.
            val stateListener: (ConnState, Map<String, Any>?) -> Unit = { state, _ ->
                if (state == ConnState.CONNECTED) {
                    doScanWlan(device.idInt!!, onResult, onFinish)
                }
            }
            manager.addConnStateListener(stateListener)
            manager.autoConnect(listOf(mac))
            // Give up waiting for the connection after 15 seconds
            val timerOut = Runnable {
                manager.removeConnStateListener(stateListener)
                // Disconnected is reported only if the link is still down after the wait. If it
                // came up, the listener has already started the scan.
                if (!manager.connected) {
                    onFinish?.invoke(FinishStates.Disconnected.state)
                }
            }
            pendingConnListener?.let { manager.removeConnStateListener(it) }
            pendingConnListener = stateListener
            // Clearing all pending callbacks drops any earlier timeout, so at most one 15-second
            // wait is pending across both methods.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(timerOut, 15_000L)
        }
    }

    override fun connectWlan(
        deviceId: String?,
        map: Map<String, Any>,
        onSuccess: (DeviceListBean) -> Unit,
        onFail: ((Int) -> Unit)?
    ) {
        // Unlike scanWlan, this fails fast when no link is up. The switching branch therefore runs
        // only when a different device is connected.
        if (!manager.connected) {
            onFail?.invoke(FinishStates.Disconnected.state)
            return
        }
        val device =
            manager.deviceList.firstOrNull { it.deviceId == deviceId }
        if (device == null) {
            onFail?.invoke(FinishStates.Error.state)
            return
        }
        val mac = device.deviceInfo?.mac
        if (mac == null) {
            onFail?.invoke(FinishStates.Error.state)
            return
        }

        if (manager.connected && device.deviceId == convertMacToId(SigMeshBasic.getConnectedDeviceId())) {
            // After success, schedulers are deleted and autoConnect() is called with no MAC list
            // before the updated device reaches the caller.
            doConnectWlan(device, map, {
                manager.deleteAllSchedulers()
                manager.autoConnect()
                onSuccess.invoke(it)
            }, onFail)
        } else {
            if (manager.connected) {
                SigMeshBasic.idle(true)
            }
            val stateListener: (ConnState, Map<String, Any>?) -> Unit = { state, _ ->
                if (state == ConnState.CONNECTED) {
                    doConnectWlan(device, map, {
                        manager.deleteAllSchedulers()
                        manager.autoConnect()
                        onSuccess.invoke(it)
                    }, {
                        manager.autoConnect()
                        onFail?.invoke(it)
                    })
                }
            }
            manager.addConnStateListener(stateListener)
            manager.autoConnect(listOf(mac))
            // Give up waiting for the connection after 15 seconds
            val timerOut = Runnable {
                manager.removeConnStateListener(stateListener)
                if (!manager.connected) {
                    onFail?.invoke(FinishStates.Disconnected.state)
                }
            }
            pendingConnListener?.let { manager.removeConnStateListener(it) }
            pendingConnListener = stateListener
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(timerOut, 15_000L)
        }
    }

    private fun doScanWlan(
        deviceIdIne: Int,
        onSuccess: (List<WlanBean>) -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "doScanWlan deviceIdIne:$deviceIdIne")
        // Results and the finish code go straight to the caller's callbacks.
        VendorScanWlanTask(deviceIdIne, onSuccess, onFinish).runTask()
    }

    internal fun doConnectWlan(
        device: DeviceListBean,
        map: Map<String, Any>,
        onSuccess: (DeviceListBean) -> Unit,
        onFail: ((Int) -> Unit)?
    ) {
        // baseInfo is copied first and the caller's map is laid over it, so duplicate keys take
        // the caller's value. For example, base {ssid:"a"} plus map {ssid:"b"} sends ssid "b".
        val dataMap = HashMap<String, Any>(manager.baseInfo)
        dataMap.putAll(map)
        VendorConnectWlanTask(device.idInt!!, dataMap, {
            // A null callbackInfo ends the chain without calling onSuccess or onFail.
            it?.let { callbackInfo ->
                VendorConnectWlanAckTask(device.idInt!!, {}, {
                    // The result is built on device.clone(). If deviceInfo is null, the Wi-Fi
                    // fields are skipped but configurationStatus is still set.
                    val retDevice = device.clone() as DeviceListBean
                    retDevice.deviceInfo?.wifiHwModel = callbackInfo.wifiHwModel
                    retDevice.deviceInfo?.wifiSwVersion = callbackInfo.wifiSwVersion
                    retDevice.deviceInfo?.wifiMac = callbackInfo.wifiMac
                    retDevice.configurationStatus = "configured"
                    onSuccess.invoke(retDevice)
                }).runTask()
            }
        }, onFail).runTask()
    }

}
