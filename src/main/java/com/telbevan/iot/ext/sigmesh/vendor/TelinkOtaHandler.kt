/*
 * Runs a firmware update over a Bluetooth mesh for the device given to withDeviceInfo and relays
 * its progress to registered callbacks. startOta checks the data, the current state, Bluetooth and
 * the stored device's MAC. It then registers one shared event listener for OTA success, fail,
 * progress and scan-timeout events and asks SigMeshBasic to start. Events are dispatched by class
 * to handlers that push state codes to the callbacks. The finishing path resets the state to IDLE,
 * calls SigMeshBasic.idle and unregisters the listener. withDeviceInfo must be called before
 * startOta, because the MAC comes from that stored device and not from the id passed in.
 */
package com.telbevan.iot.ext.sigmesh.vendor

import android.content.Context

import com.telbevan.iot.api.OtaHandlerExtended
import com.telbevan.iot.api.OtaState
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.EventListener
import com.telink.sig.mesh.event.MeshEvent
import com.telink.sig.mesh.event.OtaEvent
import com.telink.sig.mesh.event.ScanEvent

/**
 * ota handler
 *
 */
class TelinkOtaHandler : OtaHandlerExtended {

    /**
     * Set only by withDeviceInfo and the sole source of the MAC, so startOta fails while it is
     * null.
     */
    private var device: DeviceListBean? = null
    override fun withDeviceInfo(device: DeviceListBean): OtaHandlerExtended {
        this.device = device
        return this
    }

    /**
     * Any value other than IDLE makes otaRunning true and blocks a new startOta.
     */
    private var otaState: OtaState = OtaState.IDLE
    override val state: OtaState
        get() = otaState

    val otaRunning : Boolean get() = otaState != OtaState.IDLE

    /**
     * Each callback receives the device id, the numeric state code, the progress and extra data,
     * in that order.
     */
    private val otaStateListenerList: MutableList<Function4<String, Int, Number, Map<String, Any>, Unit>> =
        mutableListOf()

    override fun addOtaListener(onState: Function4<String, Int, Number, Map<String, Any>, Unit>?) {
        // A null callback is ignored, and adding the same function twice makes it fire twice per
        // update.
        onState?.let { otaStateListenerList.add(it) }
    }

    override fun removeOtaListener(onState: Function4<String, Int, Number, Map<String, Any>, Unit>?) {
        onState?.let { otaStateListenerList.remove(it) }
    }

    /**
     * 通用 ota流程
     */
    override fun startOta(deviceId: String, data: ByteArray): Boolean {
        // Callbacks here still carry the deviceId of the previous run, since it is only replaced
        // further down.
        if (data.isEmpty()) {
            updateOtaFinishState(OtaState.ERROR, "")
            return false
        }

        // The callbacks are notified directly instead of through updateOtaFinishState, so the
        // running session keeps its state and listener.
        if (otaRunning) {
            otaStateListenerList.forEach {
                it.invoke(deviceId, OtaState.ERROR.state, 0, emptyMap())
            }
            return false
        }
        if (!SigMeshBasic.isBluetoothEnabled()) {
            updateOtaFinishState(
                OtaState.ERROR, ""
            )
            return false
        }

        // The id argument plays no part in the lookup.
        val deviceMac = getDeviceMacFromId(deviceId)
        if (deviceMac == null) {
            updateOtaFinishState(
                OtaState.ERROR, ""
            )
            return false
        }

        // It is stored before any event can arrive, so every callback from this session carries
        // it.
        this.deviceId = deviceId

        // Removing first keeps the shared listener from being registered twice across runs.
        removeListeners()
        addListeners()

        // DISCOVERING makes otaRunning true, which rejects concurrent starts from here on.
        updateOtaState(OtaState.DISCOVERING)

        val started = SigMeshBasic.startOta(deviceMac.uppercase(), data)
        if (!started) {
            updateOtaFinishState(OtaState.ERROR, "")
        }
        return started
    }


    /**
     * The deviceId argument is ignored; whichever session is active is stopped, and callbacks get
     * the IDLE code with progress 0.
     */
    override fun stopOta(deviceId: String?) {
        SigMeshBasic.idle(true)
        otaState = OtaState.IDLE
        updateOtaFinishState(OtaState.IDLE, "idle")
        removeListeners()
    }

    override fun init(context: Context) {
        super.init(context)
    }

    override fun release() {
        super.release()
        doFinish()
    }

    override fun requestConnectionPriority(priority: Int): Boolean {
        return SigMeshBasic.requestConnectionPriority(priority)
    }

    /**
     * OTA进度事件通知
     */
    private fun addListeners() {

        // One listener instance is registered for all four event types and sorts the events by
        // their class.
        SigMeshBasic.telinkContext.addEventListener("com.telink.sig.mesh.OTA_SUCCESS", eventListener)
        SigMeshBasic.telinkContext.addEventListener("com.telink.sig.mesh.OTA_FAIL", eventListener)
        SigMeshBasic.telinkContext.addEventListener("com.telink.sig.mesh.OTA_PROGRESS", eventListener)
        SigMeshBasic.telinkContext.addEventListener(
            "com.telink.sig.mesh.ScanEvent.SCAN_TIMEOUT",
            eventListener
        )

    }

    /**
     * It is lazy and held once, so removeEventListener is given the same instance that was added.
     */
    private val eventListener : EventListener<String> by lazy {
        EventListener<String> { event ->
            when (event) {
                is MeshEvent -> onMeshEvent(event)
                is ScanEvent -> onScanEvent(event)
                is OtaEvent -> onOtaEvent(event)
                else -> {}
            }
        }
    }

    private fun removeListeners() {
        SigMeshBasic.telinkContext.removeEventListener(eventListener)
    }

    /**
     * 扫描相关事件回调
     */
    private fun onScanEvent(event: ScanEvent) {
        // Only the scan timeout is handled; it ends the session as TIMEOUT.
        when (event.type) {
            "com.telink.sig.mesh.ScanEvent.SCAN_TIMEOUT" -> {
                updateOtaFinishState(OtaState.TIMEOUT, "FunOnDevice not found")
            }

        }
    }

    /**
     * Progress events keep the session open as UPGRADING, while success and failure end it through
     * updateOtaFinishState.
     */
    private fun onOtaEvent(event: OtaEvent) {
        when (event.type) {
            "com.telink.sig.mesh.OTA_SUCCESS" -> {
                updateOtaFinishState(OtaState.SUCCESS, "ota success!")
                doFinish()
            }

            "com.telink.sig.mesh.OTA_PROGRESS" -> {
                updateOtaState(state = OtaState.UPGRADING, progress = event.deviceInfo.progress)
            }

            "com.telink.sig.mesh.OTA_FAIL" -> {
                updateOtaFinishState(OtaState.FAIL, "ota success!")
                doFinish()
            }

            else -> {}
        }
    }

    private fun onMeshEvent(event: MeshEvent) {
    }

    private var deviceId = ""

    /**
     * A null progress or extra-data argument is sent as 0 and an empty map, and the state stays
     * set afterwards.
     */
    internal fun updateOtaState(
        state: OtaState, progress: Int? = null, extData: Map<String, Any>? = null
    ) {
        otaState = state

        otaStateListenerList.forEach {
            it.invoke(deviceId, state.state, progress ?: 0, extData ?: emptyMap())
        }
    }

    /**
     * The callbacks receive the final state with progress 0, and then doFinish resets it, so state
     * reads IDLE once they return; message is not passed to the callbacks.
     */
    internal fun updateOtaFinishState(state: OtaState, message: String, extData: Map<String, Any>? = null) {
        otaState = state

        otaStateListenerList.forEach {
            it.invoke(deviceId, state.state, 0, extData ?: emptyMap())
        }

        doFinish()
    }

    /**
     * This is the cleanup shared by the finish path, release and the OTA handlers.
     */
    private fun doFinish() {
        otaState = OtaState.IDLE
        SigMeshBasic.idle(true)
        removeListeners()
    }

    private fun getDeviceMacFromId(id: String): String? {
        return device?.deviceInfo?.mac
    }


}
