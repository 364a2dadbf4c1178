/*
 * Wraps the Telink SIG Mesh library in a single facade that tracks library start-up and forwards
 * mesh commands to the mesh service held by the Telink context. init must run first. It stores the
 * context that the Bluetooth support checks read, initializes the Telink context, and waits for
 * the service-create event, which marks the library ready and reports that through the lifecycle
 * callback. Scanning, provisioning, key binding, auto-connect, configuration, lighting, scene and
 * OTA calls are all passed to that service, so they do nothing, or return false, until it exists.
 * release disconnects, tears the library down and reports the idle state.
 */
package com.telbevan.sigmeshlib.telink

import android.content.Context
import android.content.pm.PackageManager
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.TelinkSigMeshContext
import com.telink.sig.mesh.ble.UnprovisionedDevice
import com.telink.sig.mesh.event.Event
import com.telink.sig.mesh.event.EventListener
import com.telink.sig.mesh.lib.MeshLib
import com.telink.sig.mesh.light.LeBluetooth
import com.telink.sig.mesh.light.ProvisionDataGenerator
import com.telink.sig.mesh.light.ScanParameters
import com.telink.sig.mesh.light.parameter.AutoConnectParameters
import com.telink.sig.mesh.light.parameter.KeyBindParameters
import com.telink.sig.mesh.light.parameter.ProvisionParameters
import com.telink.sig.mesh.model.DeviceInfo
import com.telink.sig.mesh.model.SigMeshModel
import java.lang.ref.WeakReference

/**
 * As a Kotlin object, every field here is process-wide and shared by all callers, so one init or
 * release affects every screen using it.
 */
object SigMeshBasic {

    /**
     * State codes handed to the lifecycle callback; init only starts work when the state is
     * INIT_IDLE or INIT_FAILUER.
     */
    val INIT_IDLE = 0
    val INIT_SUCCESS = 1
    val INITIALIZEING = 2
    val INIT_FAILUER = 3

    private var TAG: String = "SigMeshBasic"
    /**
     * Replaced on every init call, so only the most recent caller hears service creation,
     * repeated-init reports and release.
     */
    private var onLibLifecycle: ((Int) -> Unit)? = null

    /**
     * Set by init; calling isBluetoothSupported or isBleSupported before any init throws
     * UninitializedPropertyAccessException, and being weak, get() may return null once the context
     * is collected.
     */
    private lateinit var ref: WeakReference<Context>

    /**
     * telink context
     */
    internal val telinkContext by lazy { TelinkSigMeshContext.getInstance() }

    /**
     * mesh service connector
     */
    private val serviceConnector by lazy { SigMeshServiceConnector() }

    var libRunning: Boolean = false

    /**
     * Model ids are narrowed to Short and gathered once on first access; the list is mutable, so
     * edits by callers persist for the process lifetime.
     */
    val defaultSubModels: ArrayList<Short> by lazy {
        arrayListOf<Short>().apply {
            addAll(
                SigMeshModel.getDefaultSubList().map { it.modelId.toShort() })
        }
    }

    val allModels: ArrayList<Short> by lazy {
        arrayListOf<Short>().apply {
            addAll(
                SigMeshModel.values().map { it.modelId.toShort() })
        }
    }

    val selectedModels: ArrayList<Short> by lazy {
        arrayListOf<Short>().apply {
            addAll(
                SigMeshModel.getDefaultSelectList().map { it.modelId.toShort() })
        }
    }

    /**
     * bluetooth is support
     */
    fun isBluetoothSupported(): Boolean {
        // Passes ref.get() as is, so a collected context reaches LeBluetooth as null.
        return LeBluetooth.getInstance().isSupport(ref.get())
    }

    /**
     * Ble is supported
     */
    fun isBleSupported(): Boolean {
        // Yields false when the context has been collected, rather than throwing.
        return ref.get()?.packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ?: false
    }

    /**
     * Bluetooth is enabled
     */
    fun isBluetoothEnabled(): Boolean {
        return LeBluetooth.getInstance().isEnabled
    }

    /**
     * ready or not
     */
    fun isLogin(): Boolean {
        // False while the mesh service has not been created yet, i.e. before the service-create
        // event or after release.
        return telinkContext.getMeshService()?.isConnected ?: false
    }

    /**
     * get current connected bluetooth address
     */
    fun getConnectedDeviceId() = telinkContext.getMeshService()?.curDeviceMac

    /**
     * mesh library state
     * @see INIT_IDLE
     * @see INITIALIZEING
     * @see INIT_SUCCESS
     */
    private var initializeState = INIT_IDLE

    /**
     * Registered by init for the service-create event; whatever event it receives, it sets the
     * state to INIT_SUCCESS and reports 1 to the current callback.
     */
    private val serviceEventListener = object : EventListener<String> {
        override fun performed(event: Event<String>) {
            logd(TAG, "serviceEventListener onEvent:" + event)
            initializeState = INIT_SUCCESS
            onLibLifecycle?.invoke(initializeState)
        }
    }

    /**
     * initialization after the service, or the ready method calls after ready of connection
     * @param context the context of activity.
     * @param onLibLifecycle mesh library lifecycle callback
     *
     */
    fun init(context: Context, onLibLifecycle: ((Int) -> Unit)? = null) {
        logd(TAG, "init " + initializeState)
        //set context reference
        this.ref = WeakReference(context)

        // The callback is swapped before the state check, so even an init that starts nothing
        // rebinds future events to this caller.
        this.onLibLifecycle = onLibLifecycle

        // Only a fresh or failed library is started. Otherwise the current state is just reported:
        // a second init while the first is still waiting gets 2, one after the service exists gets
        // 1.
        if (initializeState == INIT_IDLE || initializeState == INIT_FAILUER) {
            // If the context was already collected, init returns with the state unchanged and no
            // callback, so a later init can retry.
            if (this.ref.get() == null) return
            initializeState = INITIALIZEING

            //mesh context init
            telinkContext.init(this.ref.get())

            // The result is discarded; only the call on LeBluetooth happens here.
            LeBluetooth.getInstance().isSupport(context)

            //wait for the mesh service creation event
            logd(TAG, "init startService");
            // Removing before adding keeps a re-run of init after idle or failure from registering
            // the listener twice and reporting success twice.
            telinkContext.removeEventListener(serviceEventListener)
            telinkContext.addEventListener("com.telink.sig.mesh.SERVICE_CREATE", serviceEventListener)
        } else {
            onLibLifecycle?.invoke(initializeState)
        }
    }

    fun onAppReactive() {
        telinkContext.onAppReactive()
    }

    private fun updateLibNetKey() {
    }

    /**
     * start auto connect to bluetooth mesh network
     */
    fun autoConnect(
        targetList: List<String>,
        disconnectOnIdle: Boolean? = false
    ) {
        logd(TAG, "autoConnect targetList:" + targetList)

        // Targets go into a HashSet, so duplicate addresses collapse to one.
        val parameters = AutoConnectParameters.getDefault(targetList.toHashSet())

        // Overrides the default scan minimum period; these two overrides apply only here, not in
        // updateAutoConnectParams.
        parameters.setScanMinPeriod(5);
        parameters.setScanRest(500);  // 扫描rest时间

        telinkContext.getMeshService()?.autoConnect(parameters)
    }

    /**
     * update auto connect parameters
     */
    fun updateAutoConnectParams(
        targetList: List<String>,
    ) {
        logd(TAG, "updateAutoConnectParams targetList:" + targetList)

        // Uses the library defaults without the scan-period and rest overrides that autoConnect
        // applies.
        val parameters = AutoConnectParameters.getDefault(targetList.toHashSet())

        telinkContext.getMeshService()?.updateAutoConnectParams(parameters)
    }

    /**
     * start scan one device
     * @param timeout  scan timeout
     */
    fun startScan(timeout: Long? = null) {
        logd(TAG, "startScan timeout:" + timeout)
        // The scan timeout is only overridden when one is given; null keeps the ScanParameters
        // default.
        val parameters = ScanParameters.getDefault(false, false)
        timeout?.let { parameters.setScanTimeout(it) }

        telinkContext.getMeshService()?.startScan(parameters)
    }

    /**
     * start provision device
     */
    fun startProvision(
        device: UnprovisionedDevice,
        netKey: ByteArray,
        netKeyIndex: Int,
        ivUpdateFlag: Byte,
        ivIndex: Int,
        address: Int,
    ) {
        logd(TAG, "startProvision:" + device + " netKey:" + netKey.size)
        // SIG Mesh network keys are 128-bit, so anything other than 16 bytes throws before the
        // service is touched, even when no service exists.
        if (netKey.size != 16) {
            throw Exception("netKey's size must be 16!")
        }

        // The provisioning data packs key, key index, IV flag, IV index and the unicast address
        // the device will receive, then pairs it with the target device.
        val parameters = ProvisionParameters.getDefault(
            ProvisionDataGenerator.getProvisionData(
                netKey, netKeyIndex, ivUpdateFlag, ivIndex, address,
            ),
            device
        )

        telinkContext.getMeshService()?.startProvision(parameters)
    }

    /**
     * start key bind for device
     */
    fun startKeyBind(
        deviceInfo: DeviceInfo,
        appKey: ByteArray,
        appKeyIndex: Int,
        netKeyIndex: Int,
        models: ShortArray? = null,
        fastBind: Boolean = false,
    ) {
        // Application keys are also 128-bit; a wrong length throws a plain Exception before any
        // service call.
        if (appKey.size != 16) {
            throw Exception("appKey's size must be 16!")
        }

        // fastBind is handed to the library unchanged with device, key and both key indexes.
        val parameters =
            KeyBindParameters.getDefault(deviceInfo, appKey, appKeyIndex, netKeyIndex, fastBind)

        telinkContext.getMeshService()?.startKeyBind(parameters)
    }

    fun setUseCompatScanner(useCompatScanner: Boolean) {
        // The flag is forwarded unchanged to setUseNordicScanner, so true selects that scanner
        // inside LeBluetooth.
        LeBluetooth.getInstance().setUseNordicScanner(useCompatScanner)
    }

    /**
     * add node info to mesh library
     */
    fun addNodeInfo(
        address: Int,
        nodeInfo: ByteArray
    ) {
        // Registers a node's stored info under its unicast address; skipped silently without a
        // service.
        telinkContext.getMeshService()?.addNodeInfo(address, nodeInfo)
    }

    /**
     * remove node info from mesh library
     */
    fun removeNodeInfo(address: Int) {
        telinkContext.getMeshService()?.removeNodeInfo(address)
    }

    /**
     * initialization node info to mesh library
     */
    fun cacheInit() {
        telinkContext.getMeshService()?.cacheInit()
    }

    fun idle(disconnect: Boolean) {
        telinkContext.getMeshService()?.idle(disconnect)
    }

    /**
     * start ota
     */
    fun startOta(mac: String, firmware: ByteArray): Boolean {
        // False both when the service refuses the OTA and when no service exists, so callers
        // cannot tell these apart.
        return telinkContext.getMeshService()?.startOta(mac, firmware) ?: false
    }

    /**
     * kick out mesh network
     */
    fun kickOut(deviceInfo: DeviceInfo) = telinkContext.getMeshService()?.kickOut(deviceInfo) ?: false

    /**
     * kick out mesh network
     */
    fun kickOut(unicastAddress: Int) = telinkContext.getMeshService()?.kickOut(unicastAddress) ?: false

    /**
     * set GATT provision and Proxy cloud
     */
    fun setGattProCloudEnable(enabled: Boolean) {
        telinkContext.getMeshService()?.setGattProCloudEnable(enabled)
    }

    fun setGattProvisionNetInfo(
        networkKey: ByteArray,
        keyIndex: Short?,
        flag: Byte?,
        ivIndex: ByteArray,
        unicast: Short?
    ) {
        // Nullable key index, flag and unicast values are passed through untouched for the service
        // to handle.
        telinkContext.getMeshService()
            ?.setGattProvisionNetInfo(networkKey, keyIndex, flag, ivIndex, unicast)
    }

    fun setVendorHelper(helper: MeshLib.VendorHelper?) {
        telinkContext.getMeshService()?.setVendorHelper(helper);
    }

    /**
     * 请求修改包间隔时间
     */
    fun requestConnectionPriority(priority: Int) =
        telinkContext.getMeshService()?.requestConnectionPriority(priority) ?: false

    /**
     * 获取在离线状态
     */
    fun getOnlineStatus() = telinkContext.getMeshService()?.onlineStatus ?: false

    /**
     * 单控
     */
    fun cmdOnOff(addr: Int, rspMax: Byte, onOff: Byte, ack: Int) {
        // rspMax and onOff are logged through toInt(), so bytes show as signed numbers.
        logd(
            TAG,
            "cmdOnOff addr:" + addr + " rspMax:" + rspMax.toInt() + " onOff:" + onOff.toInt()
        );
        telinkContext.getMeshService()?.cmdOnOff(addr, rspMax, onOff, ack)
    }

    /**
     * 读取订阅列表
     */
    fun cfgCmdSubGet(
        nodeAdr: Int,
        eleAdr: Int,
        modelId: Int,
    ) {
        // No result is returned; any reply arrives through the library's own event path.
        telinkContext.getMeshService()?.cfgCmdSubGet(nodeAdr, eleAdr, modelId)
    }

    /**
     * 设置订阅地址
     */
    fun cfgCmdSubSet(
        opCode: Int,
        nodeAdr: Int,
        eleAdr: Int,
        subAdr: Int,
        modelId: Int,
        sig: Boolean,
    ) =
        telinkContext.getMeshService()?.cfgCmdSubSet(opCode, nodeAdr, eleAdr, subAdr, modelId, sig)
            ?: false

    /**
     * 获取发布地址
     */
    fun cfgCmdPubGet(
        nodeAdr: Int,
        eleAdr: Int,
        modelId: Int,
        sig: Boolean,
    ) {
        telinkContext.getMeshService()?.cfgCmdPubGet(nodeAdr, eleAdr, modelId, sig)
    }

    /**
     * 设置发布地址
     */
    fun cfgCmdPubSet(
        nodeAdr: Int,
        eleAdr: Int,
        pubAdr: Int,
        modelId: Int,
        params: ByteArray,
        sig: Boolean,
    ) =
        telinkContext.getMeshService()?.cfgCmdPubSet(nodeAdr, eleAdr, pubAdr, modelId, params, sig)
            ?: false

    /**
     * set level
     */
    fun cmdSetLevel(addr: Int, level: Byte) {
        // Level, lum and temp setters send a single byte and report nothing back to the caller.
        telinkContext.getMeshService()?.cmdSetLevel(addr, level)
    }

    /**
     * set lum
     */
    fun cmdSetLum(addr: Int, lum: Byte) {
        telinkContext.getMeshService()?.cmdSetLum(addr, lum)
    }

    /**
     * set temp
     */
    fun cmdSetTemp(addr: Int, temp: Byte) {
        telinkContext.getMeshService()?.cmdSetTemp(addr, temp)
    }

    /**
     * 设置HSL
     */
    fun cmdSetHSL100(
        addr: Int,
        rspMax: Byte,
        hue: Byte,
        saturation: Byte,
        lightness: Byte,
        ack: Int,
        transition: ByteArray,
    ) {
        telinkContext.getMeshService()
            ?.cmdSetHSL100(addr, rspMax, hue, saturation, lightness, ack, transition)
    }

    /**
     * 设置增量
     */
    fun cmdSetDelta(
        addr: Int,
        rspMax: Byte,
        delta: Int,
        ack: Int,
        transition: ByteArray,
    ) {
        telinkContext.getMeshService()?.cmdSetDelta(addr, rspMax, delta, ack, transition)
    }

    /**
     * 读取level
     */
    fun cmdGetLevel(addr: Int, rspMax: Int) = telinkContext.getMeshService()?.cmdGetLevel(addr, rspMax) ?: false

    /**
     * 查亮度
     */
    fun cmdGetLum(addr: Int, rspMax: Int) = telinkContext.getMeshService()?.cmdGetLum(addr, rspMax) ?: false

    /**
     * 查询色温
     */
    fun cmdGetTemp(addr: Int, rspMax: Int) = telinkContext.getMeshService()?.cmdGetTemp(addr, rspMax) ?: false

    /**
     * 读设备CT
     */
    fun cmdGetCtl(addr: Int, rspMax: Int) = telinkContext.getMeshService()?.cmdGetCtl(addr, rspMax) ?: false

    /**
     * 发送一次Mesh测试命令
     */
    fun sendMeshTestCmd(addr: Int, mode: Int) {
        // Fire-and-forget; nothing reports whether the test command was sent.
        telinkContext.getMeshService()?.sendMeshTestCmd(addr, mode)
    }

    /**
     * 清gatt数据的缓存
     */
    fun filterInit(addr: Int) {
        telinkContext.getMeshService()?.filterInit(addr)
    }

    /**
     * Sends a raw pre-built message; false when the service is absent or refuses it.
     */
    fun sendOpByINI(params: ByteArray) = telinkContext.getMeshService()?.sendOpByINI(params) ?: false

    fun setLocalAddress(address: Int) {
        // Sets the local node's own mesh address on the service.
        telinkContext.getMeshService()?.setLocalAddress(address)
    }

    //region scene

    /**
     * 设置时间
     */
    fun cmdSetTime(addr: Int, rspMax: Int, taiTime: Long, zoneOffset: Int) =
        telinkContext.getMeshService()?.cmdSetTime(addr, rspMax, taiTime, zoneOffset) ?: false

    /**
     * 将自动化添加到设备提供的插槽中。
     */
    fun cmdSetScheduler(addr: Int, rspMax: Int, schedulerParam: Long, sceneId: Int, ack: Int) =
        telinkContext.getMeshService()?.cmdSetScheduler(addr, rspMax, schedulerParam, sceneId, ack)
            ?: false

    /**
     * 为灯存储一个场景
     */
    fun cmdSceneStore(adr: Int, rspMax: Int, id: Int, ack: Int) =
        telinkContext.getMeshService()?.cmdSceneStore(adr, rspMax, id, ack) ?: false

    /**
     * 删除场景
     */
    @Deprecated("use store scene")
    fun cmdSceneDelete(adr: Int, rspMax: Int, id: Int, ack: Int) =
        telinkContext.getMeshService()?.cmdSceneDelete(adr, rspMax, id, ack) ?: false

    /**
     * 调用Scene
     */
    fun cmdSceneRecall(adr: Int, rspMax: Int, id: Int, ack: Int, transition: ByteArray? = null) =
        telinkContext.getMeshService()?.cmdSceneRecall(adr, rspMax, id, ack, transition) ?: false

    /**
     * {link MeshLib}.
     */
    fun meshLib(): MeshLib? {
        // Reads the singleton directly instead of the lazy telinkContext; returns null when the
        // instance or its library is not available.
        return TelinkSigMeshContext.getInstance()?.meshLib
    }

    /**
     * set current scene to lights which belong to default group
     */
    fun storeScene(adr: Int, ack: Boolean, rspMax: Int, id: Int, tag: Any) =
        telinkContext.getMeshService()?.storeScene(adr, ack, rspMax, id, tag) ?: false

    /**
     * release connect mesh network
     */
    fun release() {
        // Order matters: the connection is dropped while the service still exists, then the state
        // is reset, listeners removed and the context released.
        logd(TAG, "release");
        idle(true)

        // Resetting to INIT_IDLE lets a later init start the library again.
        initializeState = INIT_IDLE

        telinkContext.removeEventListeners()

        telinkContext.release()

        // The callback is kept after release, so the same caller gets this idle report and any
        // events from a later init.
        onLibLifecycle?.invoke(initializeState)
    }
}
