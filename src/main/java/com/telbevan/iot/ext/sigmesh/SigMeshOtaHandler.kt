/*
 * Adapts SigMesh devices to the generic OTA interface by handing each upgrade to a vendor-specific
 * handler chosen from the device's hardware model. startOta first checks the firmware, the running
 * state, the manager and Bluetooth. It then looks the device up in manager.deviceList, swaps in a
 * fresh vendor handler and wires otaListener to it so that vendor events reach the registered
 * observers. init must run before startOta, because contextRef is read there. Every failure goes
 * through updateOtaFinishState, which notifies the observers with a message and then drops the
 * local state back to IDLE.
 */
package com.telbevan.iot.ext.sigmesh

import android.content.Context
import android.os.Build
import com.telbevan.iot.api.OtaHandler
import com.telbevan.iot.api.OtaHandlerExtended
import com.telbevan.iot.api.OtaState
import com.telbevan.iot.ext.sigmesh.common.ModelMap
import com.telbevan.iot.ext.sigmesh.common.ModelVendor
import com.telbevan.iot.ext.sigmesh.utils.RomUtil
import com.telbevan.iot.ext.sigmesh.vendor.LorvevelOtaHandler
import com.telbevan.iot.ext.sigmesh.vendor.TelinkOtaHandler
import java.lang.ref.WeakReference

/**
 * SigMesh设备的OTA适配器.
 * <p>
 * 根据设备型号选择对应厂商（Lorvevel/Telink）的{@link OtaHandlerExtended}实现，并转发其OTA状态.
 */

class SigMeshOtaHandler : OtaHandler {
    lateinit var manager: SigMeshManager

    private lateinit var contextRef: WeakReference<Context>

    /**
     * Local state; it is only reported while no vendor handler exists.
     */
    private var otaState: OtaState = OtaState.IDLE

    private var deviceId: String = ""

    /**
     * 华为手机（EMUI）在OTA过程中使用的连接优先级
     */
    private var priority: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && RomUtil.isEmui()) -1 else 0

    /**
     * 设备OTA 回调 观察者
     */
    private var otaStateListenerList: ArrayList<((deviceId: String, state: Int, progress: Number, extData: Map<String, Any>) -> Unit)> =
        ArrayList()

    /**
     * Kept as a single instance so that the same reference can be removed from one handler and
     * added to the next; it replaces a null progress with 0 and null extData with an empty map
     * before fanning out.
     */
    private val otaListener: ((deviceId: String, state: Int, progress: Number?, extData: Map<String, Any>?) -> Unit) =
        { deviceId, state, progress, extData ->
            this.otaState = OtaState.fromState(state)
            otaStateListenerList.forEach {
                it(deviceId, state, progress ?: 0, extData ?: emptyMap())
            }
        }

    private var otaApi: OtaHandlerExtended? = null

    override fun init(context: Context) {
        super.init(context)
        this.contextRef = WeakReference(context)
    }

    override fun release() {
        if (this::contextRef.isInitialized) {
            contextRef.clear()
        }
        otaApi?.release()
    }

    /**
     * 当前OTA状态
     */
    override val state: OtaState
        get() = if (otaApi != null) otaApi?.state!! else otaState

    /**
     * 返回是否正在ota
     */
    val otaRunning: Boolean
        get() = state != OtaState.IDLE


    /**
     * 设置OTA状态变化监听
     *
     * @param onState 回调
     */
    override fun addOtaListener(onState: ((deviceId: String, state: Int, progress: Number, extData: Map<String, Any>) -> Unit)?) {
        onState?.also { otaStateListenerList.add(it) }
    }

    override fun removeOtaListener(onState: ((deviceId: String, state: Int, progress: Number, extData: Map<String, Any>) -> Unit)?) {
        onState?.also { otaStateListenerList.remove(it) }
    }

    /**
     * 开始OTA升级
     *
     * @param deviceId 设备ID
     * @param data 固件数据
     */
    override fun startOta(deviceId: String, data: ByteArray): Boolean {
        if (data.isEmpty()) {
            updateOtaFinishState(OtaState.ERROR, "firmware data is empty")
            return false
        }

        if (otaRunning) {
            updateOtaFinishState(OtaState.ERROR, "ota is already running")
            return false
        }

        if (!this::manager.isInitialized) {
            updateOtaFinishState(OtaState.ERROR, "manager is not initialized")
            return false
        }

        // 蓝牙不可用时回调
        var ret = true
        // ret stays true unless the unavailable-BLE callback has already run by the time the next
        // line checks it.
        manager.checkIfBleAvailable { ret = false }
        if (!ret) {
            updateOtaFinishState(OtaState.ERROR, "ble is not avaliable")
            return false
        }

        val sigMeshInfoFind = manager.deviceList.find { it.deviceId == deviceId }
        // it is null both when no device matches deviceId and when the device has no deviceInfo or
        // mac.
        sigMeshInfoFind?.deviceInfo?.mac.let {
            if (it == null || sigMeshInfoFind == null) {
                updateOtaFinishState(OtaState.ERROR, "mac is null")
                return false

            } else {
                this.deviceId = deviceId

                // The previous handler is detached and released before it is replaced, so it
                // cannot keep reporting into the observers.
                otaApi?.removeOtaListener(otaListener)
                otaApi?.release()
                this.otaApi = selectOtaApi(ModelMap.fromName(sigMeshInfoFind.deviceInfo?.hwModel))

                otaApi?.requestConnectionPriority(priority)

                // Removing before adding prevents otaListener from being registered twice.
                otaApi?.removeOtaListener(otaListener)
                otaApi?.addOtaListener(otaListener)
                if(contextRef.get() == null ) {
                    updateOtaFinishState(OtaState.ERROR, "context is null")
                    return false
                }
                otaApi?.init(contextRef.get()!!)

                // A null result, from a missing handler or a null withDeviceInfo, counts as a
                // failed start.
                val start = otaApi?.withDeviceInfo(sigMeshInfoFind)?.startOta(deviceId, data)
                start?.also {
                    if (it) {
                        // Observers get DISCOVERING only after the vendor handler has accepted the
                        // start.
                        updateOtaState(OtaState.DISCOVERING)
                    }
                }
                // 如果为null 则 返回 false
                return start ?: false
            }
        }
    }

    /**
     * 停止OTA升级操作
     */
    override fun stopOta(deviceId: String?) {
        // Observers are told IDLE with message "idle" before the vendor handler is asked to stop.
        otaState = OtaState.IDLE
        updateOtaFinishState(OtaState.IDLE, "idle")
        otaApi?.stopOta(deviceId)
    }

    /**
     * 设置连接优先级，EMUI 系统固定使用 -1
     */
    override fun requestConnectionPriority(priority: Int): Boolean {
        // On EMUI the caller's value is ignored and -1 is used instead.
        if (RomUtil.isEmui()) {
            this.priority = -1
        } else {
            this.priority = priority
        }

        otaApi?.requestConnectionPriority(this.priority)

        return true
    }

    /**
     * ota状态改变了
     */
    internal fun updateOtaState(state: OtaState, progress: Int? = null, extData: Map<String, Any>? = null) {
        this.otaState = state
        otaStateListenerList.forEach {
            it(deviceId, state.state, progress ?: 0, extData ?: emptyMap())
        }
    }

    /**
     * Reports a terminal state with progress 0. extData is copied, so the caller's map is never
     * modified, and "message" overwrites any existing key of that name. doFinish then resets
     * otaState, so otaRunning reads false afterwards unless a vendor handler supplies the state.
     */
    internal fun updateOtaFinishState(state: OtaState, message: String, extData: Map<String, Any>? = null) {
        this.otaState = state
        val map: HashMap<String, Any> =
            if (extData == null)
                HashMap()
            else
                HashMap(extData)
        map.put("message", message)
        otaStateListenerList.forEach {
            it(deviceId, state.state, 0, map)
        }
        doFinish()
    }

    private fun doFinish() {
        otaState = OtaState.IDLE
    }

    /**
     * Any vendor other than LORVEVEL, including unknown models, gets a TelinkOtaHandler.
     */
    private fun selectOtaApi(model: ModelMap) : OtaHandlerExtended {
        return when(model.vendor) {
            ModelVendor.TELINK -> TelinkOtaHandler()
            ModelVendor.LORVEVEL -> LorvevelOtaHandler()
            else -> TelinkOtaHandler()
        }
    }
}
