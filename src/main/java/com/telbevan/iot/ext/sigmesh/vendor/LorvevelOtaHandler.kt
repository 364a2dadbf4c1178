/*
 * Runs a firmware update over Bluetooth LE through a bound BluetoothLeService and reports its
 * progress to registered listeners. startOta keeps the device id and firmware, then connects at
 * once if a service is held; otherwise it binds the service and connects later, in
 * onServiceConnected. Connecting hands the firmware and a chip flag to lorvevelLink and arms a 20
 * second timeout. The service then posts numbered messages to IncomingHandler, which turns them
 * into OtaState changes and, on a working area report, starts the update on the other area.
 * Outcomes from those messages and from the timeout go through updateOtaFinishState, which
 * notifies only while a run is active and then resets to IDLE. init must come before startOta or
 * release, and withDeviceInfo before connecting, because the MAC is read from that device.
 */
package com.telbevan.iot.ext.sigmesh.vendor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.lorvevel.btdlib.BluetoothLeService
import com.telbevan.iot.api.OtaHandlerExtended
import com.telbevan.iot.api.OtaState
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.ModelMap
import com.telbevan.iot.ext.sigmesh.utils.logd
import java.lang.ref.WeakReference

class LorvevelOtaHandler: OtaHandlerExtended {

    private val TAG = "LorvevelOtaHandler"

    private var device: DeviceListBean? = null
    /**
     * IDLE means no run is active; every finish path puts the state back to IDLE after listeners
     * have been told the outcome.
     */
    private var otaState = OtaState.IDLE

    /**
     * Passed as the first argument to every listener call, so it must be set before any state is
     * emitted.
     */
    private var deviceId = ""

    override val state: OtaState
        get() = otaState

    /**
     * Set true on the GATT connected message and false on the disconnected one.
     */
    private var mConnected = false

    /**
     * Set when binding has to wait for the service, consumed by onServiceConnected, and cleared by
     * doFinish.
     */
    private var hasPendingTask = false

    private var mServiceBound = false

    private var firmwareData: ByteArray? = null

    /**
     * Holds the area opposite the one the device reports as working, for example 2 when it reports
     * 1; doFinish puts it back to 0.
     */
    private var targetArea: Int = 0

    /**
     * lateinit, so calling startOta or release before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contextRef: WeakReference<Context>

    private var mBluetoothLeService: BluetoothLeService? = null

    /**
     * True for any non-IDLE state, including CONNECTED and UPGRADING, and this gate decides
     * whether updateOtaFinishState notifies at all.
     */
    val otaRunning: Boolean
        get() = otaState != OtaState.IDLE

    override fun init(context: Context) {
        super.init(context)
        this.contextRef =  WeakReference(context)
    }

    override fun release() {
        super.release()
        // Unbinding happens whenever a binding was requested, even if no service has been delivered yet.
        if (mServiceBound) {
            contextRef.get()?.unbindService(mServiceConnection)
            mServiceBound = false
        }
        mBluetoothLeService = null
        // doFinish resets the state without notifying, so listeners get no final state from
        // release.
        doFinish()
    }

    override fun withDeviceInfo(device: DeviceListBean): OtaHandlerExtended {
        this.device = device
        return this
    }

    /**
     * The true returned on the binding path only means binding was requested; later connection
     * failures reach listeners instead of this return value.
     */
    override fun startOta(deviceId: String, data: ByteArray): Boolean {
        this.deviceId = deviceId
        this.firmwareData = data
        // Re-registers the message handler on an already held service; it does nothing when the
        // service is still null.
        mBluetoothLeService?.setHandler(mHandler)
        if (mBluetoothLeService == null) {
            val intent = Intent(contextRef.get(), BluetoothLeService::class.java)
            contextRef.get()?.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE)
            mServiceBound = true
            hasPendingTask = true
            return true
        }
        return connectCurrentDevice()
    }

    private fun connectCurrentDevice(): Boolean {
        // The id is not used for the lookup, and the MAC always comes from the device given to
        // withDeviceInfo.
        val lorvevelMac = getDeviceMacFromId(this.deviceId)
        if (lorvevelMac == null) {
            // The state is still IDLE at this point, so updateOtaFinishState emits nothing and
            // callers see this failure through the false return.
            updateOtaFinishState(OtaState.ERROR, "lorvevel mac is null")
            return false
        }
        if (device != null ) {
            // Only a model that ModelMap maps to AB1611 sets the 161X build flag; any other value,
            // including an unknown one, clears it.
            val buildFor161X = when (device!!.deviceInfo?.hwModel.let { ModelMap.fromName(it) }) {
                ModelMap.AB1611 -> true
                else -> false
            }
            mBluetoothLeService?.lorvevelLink?.setBuildFor161X(buildFor161X)
        }
        logd(TAG, "connectCurrentDevice firmwareData size:${this.firmwareData?.size}")
        mBluetoothLeService?.lorvevelLink?.setFirmwareData(this.firmwareData)
        logd(TAG, "connectCurrentDevice mac:${lorvevelMac}")
        // A null service or link makes this comparison false and takes the error branch; as with a
        // null MAC, the state is still IDLE, so nothing is emitted.
        if (mBluetoothLeService?.lorvevelLink?.connect(lorvevelMac) == true) {
            updateOtaState(OtaState.CONNECTING)
            // Arms a 20000 ms timeout; it is removed by the GATT connected and disconnected
            // messages and by doFinish.
            handler.postDelayed(connectTimeoutTask, 20 * 1000L)
            return true
        } else {
            updateOtaFinishState(OtaState.ERROR, "error on connecting device:$lorvevelMac")
            return false
        }
    }

    /**
     * An overload of the public startOta that is told apart by its Int parameter; it tells the
     * service which area to program.
     */
    private fun startOta(areaNum: Int) {
        logd(TAG, "startOta areaNum:$areaNum")
        mBluetoothLeService?.startOTA(areaNum)
    }

    /**
     * The deviceId argument is ignored, and listeners get IDLE with message "stop" only if a run
     * was active.
     */
    override fun stopOta(deviceId: String?) {
        mBluetoothLeService?.disconnect();
        updateOtaFinishState(OtaState.IDLE, "stop")
    }

    /**
     * Always returns true, whether or not a service and link were there to take the priority.
     */
    override fun requestConnectionPriority(priority: Int): Boolean {
        mBluetoothLeService?.lorvevelLink?.setConnectionPriority(priority)
        return true
    }

    override fun addOtaListener(onState: Function4<String, Int, Number, Map<String, Any>, Unit>?) {
        if (onState != null) otaStateListenerList.add(onState)
    }

    override fun removeOtaListener(onState: Function4<String, Int, Number, Map<String, Any>, Unit>?) {
        if (onState != null) otaStateListenerList.remove(onState)
    }

    /**
     * 状态变更监听器列表
     */
    private var otaStateListenerList: ArrayList<Function4<String, Int, Number, Map<String, Any>, Unit>> =
        ArrayList()

    /**
     * The no-argument Handler constructor uses the Looper of the constructing thread, so this
     * object must be created on a thread that has one.
     */
    private val handler = Handler()

    /**
     * 更新OTA状态变化
     * @param state OTA状态
     */
    internal fun updateOtaState(
        state: OtaState,
        progress: Number? = null,
        extData: Map<String, Any>? = null,
    ) {
        logd(TAG, "updateOtaState state:$state progress:$progress")
        this.otaState = state
        // A missing progress is reported as 0 and missing extra data as an empty map, so listeners
        // never get null.
        otaStateListenerList.forEach { it.invoke(deviceId, state.state, progress ?: 0, extData ?: emptyMap()) }
    }

    internal fun updateOtaFinishState(
        state: OtaState,
        message: String,
        extData: Map<String, Any>? = null
    ) {
        logd(TAG, "updateOtaFinishState state:$state")
        // This gate drops repeated finishes; for example, a DISCONNECTED that comes after SUCCESS
        // is ignored because doFinish already set IDLE.
        if (!otaRunning) return
        val map = mutableMapOf<String, Any>()
        if (extData != null) map.putAll(extData)
        // A "message" entry supplied in extData takes precedence over the message argument.
        if (!map.containsKey("message")) map["message"] = message
        updateOtaState(state, 0, map)
        doFinish()
    }

    /**
     * Clears only local run state and the timeout; it neither disconnects the link nor unbinds the
     * service.
     */
    private fun doFinish() {
        logd(TAG, "doFinish")
        otaState = OtaState.IDLE
        hasPendingTask = false
        targetArea = 0
        handler.removeCallbacks(connectTimeoutTask)
    }

    private fun getDeviceMacFromId(id: String): String? {
        return device?.deviceInfo?.mac
    }

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            logd(TAG, "onServiceConnected")
            mBluetoothLeService = (service as BluetoothLeService.LocalBinder).getService()
            mBluetoothLeService?.setHandler(mHandler)
            if (hasPendingTask) {
                if (!connectCurrentDevice()) {
                    // The state is still IDLE here, so updateOtaFinishState would stay silent; the
                    // ERROR is therefore emitted directly before doFinish.
                    updateOtaState(OtaState.ERROR, 0, mapOf("message" to "error on connecting device"))
                    doFinish()
                }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            logd(TAG, "onServiceDisconnected")
            // mServiceBound stays true, so release still unbinds after the service process goes
            // away.
            mBluetoothLeService = null
        }
    }

    private val mHandler: IncomingHandler = IncomingHandler(this)

    companion object {
        // A nested class can read the outer handler's private members; it keeps a strong reference
        // to that handler for as long as it lives.
        class IncomingHandler(lorvevelOtaHandler: LorvevelOtaHandler) : Handler() {
            private val lorvevelOtaHandler: LorvevelOtaHandler = lorvevelOtaHandler

            // message codes sent by BluetoothLeService
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    0 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_GATT_CONNECTED")
                        lorvevelOtaHandler.mConnected = true
                        lorvevelOtaHandler.handler.removeCallbacks(lorvevelOtaHandler.connectTimeoutTask)
                        lorvevelOtaHandler.updateOtaState(OtaState.CONNECTED)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        }
                    }

                    // Ends the run as DISCONNECTED unless a finish has already reset the state to
                    // IDLE.
                    1 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_GATT_DISCONNECTED")
                        lorvevelOtaHandler.mConnected = false
                        lorvevelOtaHandler.handler.removeCallbacks(
                            lorvevelOtaHandler.connectTimeoutTask
                        )
                        lorvevelOtaHandler.updateOtaFinishState(OtaState.DISCONNECTED, "disconnected")
                    }

                    2 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_UPDATE_WORKING_STATUS")
                        val intExtra: Bundle = msg.getData()
                        val string: String? = intExtra.getString(".EXTRA_OTA_WORKING_AREA")
                        val currentArea = string?.toIntOrNull()
                        // A missing, non-numeric or out-of-range value such as "3" fails this
                        // check and ends the run with ERROR_WORKING_AREA_NOT_AVAILABLE.
                        if (currentArea == 1 || currentArea == 2) {
                            lorvevelOtaHandler.targetArea = if (currentArea == 1) 2 else 1
                            lorvevelOtaHandler.startOta(lorvevelOtaHandler.targetArea)
                        } else {
                            lorvevelOtaHandler.updateOtaFinishState(
                                OtaState.ERROR_WORKING_AREA_NOT_AVAILABLE,
                                "Working area not available!"
                            )
                        }
                    }

                    3 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_UPDATE_PROGRAMMING_PROGRESS")
                        // A missing value defaults to "0" and unparsable text becomes 0f, so a bad
                        // extra reports 0 progress rather than failing.
                        val str: String? = msg.getData().getString("EXTRA_PROGRESS", "0")
                        val progress = str?.toFloatOrNull() ?: 0f
                        lorvevelOtaHandler.updateOtaState(
                            OtaState.UPGRADING, progress
                        )
                        // Only an exact 100.0 ends the run; "99.5" emits UPGRADING at 99.5 and
                        // keeps the run going.
                        if (progress == 100.0f) {
                            lorvevelOtaHandler.updateOtaFinishState(OtaState.SUCCESS, "success")
                        }
                    }

                    4 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_WORKING_AREA_CHANGED ")
                        //update working area
                        if (lorvevelOtaHandler.otaState == OtaState.UPGRADING) {
                            lorvevelOtaHandler.updateOtaFinishState(OtaState.SUCCESS, "success")
                        }
                    }

                    5 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_HANDLE_BOOTCODE_NOT_MATCHING")
                        lorvevelOtaHandler.updateOtaFinishState(
                            OtaState.ERROR_BOOTCODE_NOT_MATCHING,
                            "MSG_HANDLE_BOOTCODE_NOT_MATCHING"
                        )
                    }

                    6 -> {
                        logd(
                            lorvevelOtaHandler.TAG,
                            "handleMessage MSG_HANDLE_CODEAREA_ADDR_NOT_MATCHING"
                        )
                        lorvevelOtaHandler.updateOtaFinishState(
                            OtaState.ERROR_CODEAREA_ADDR_NOT_MATCHING,
                            "MSG_HANDLE_CODEAREA_ADDR_NOT_MATCHING"
                        )
                    }

                    // An MTU change is only logged and does not affect the state.
                    7 -> {
                        logd(
                            lorvevelOtaHandler.TAG,
                            "handleMessage MSG_HANDLE_REQUEST_MTU_CHANGE_STATUS"
                        )
                    }

                    8 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_HANDLE_OTA_DISABLED")
                        lorvevelOtaHandler.updateOtaFinishState(
                            OtaState.NOT_SUPPORTED,
                            "MSG_HANDLE_OTA_DISABLED"
                        )
                    }

                    9 -> {
                        logd(lorvevelOtaHandler.TAG, "handleMessage MSG_BIN_PARSED_EXCEPTION")
                        lorvevelOtaHandler.updateOtaFinishState(
                            OtaState.ERROR_ON_BIN_PARSED,
                            "MSG_BIN_PARSED_EXCEPTION"
                        )
                    }
                }
                super.handleMessage(msg)
            }
        }
    }

    private val connectTimeoutTask : Runnable = object: Runnable {
        override fun run() {
            // Reports TIMEOUT only while the run is active; the pending link connection is not
            // cancelled here.
            updateOtaFinishState(OtaState.TIMEOUT, "fail to connect device")
        }
    }
}
