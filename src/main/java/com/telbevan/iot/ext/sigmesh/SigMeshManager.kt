/*
 * Drives a Bluetooth SIG mesh network through the SigMeshBasic singleton and the
 * TelinkSigMeshContext event bus, and exposes it through the device, scene, group, scheduler,
 * sensor and sharing interfaces it implements. Most feature calls pass unchanged to per-feature
 * delegate objects, each built with this manager. The manager itself owns startup, connection,
 * listener lists and release. Startup runs init, then mergeConfig into baseInfo, then
 * updateConfig, which starts the SDK; on INIT_SUCCESS, provisionerInit builds the keys and
 * provisioners from baseInfo and hands them to MeshSDKDeviceBridge. SDK events are routed by type
 * string to mesh, command and notification handlers, which notify connection listeners, running
 * tasks and statusDelegate.
 */
package com.telbevan.iot.ext.sigmesh

import android.Manifest.permission
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.telbevan.iot.api.CmdProcessListener
import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.ConnState
import com.telbevan.iot.api.Controller
import com.telbevan.iot.api.DeviceSource
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.InitState
import com.telbevan.iot.api.LinkageManager
import com.telbevan.iot.api.Manager
import com.telbevan.iot.api.MeshRemoteDataSource
import com.telbevan.iot.api.MeshServiceRepository
import com.telbevan.iot.api.ModuleDeviceService
import com.telbevan.iot.api.ModuleDeviceServiceHolder
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.NetworkSharing
import com.telbevan.iot.api.OnlineStateDetector
import com.telbevan.iot.api.OnlineStatePolicy
import com.telbevan.iot.api.OtaHandler
import com.telbevan.iot.api.OtaState
import com.telbevan.iot.api.PartlyReleasable
import com.telbevan.iot.api.PassiveSchedulerHandler
import com.telbevan.iot.api.Promise
import com.telbevan.iot.api.ReleaseMode
import com.telbevan.iot.api.SceneManager
import com.telbevan.iot.api.SchedulerManager
import com.telbevan.iot.api.SensorData
import com.telbevan.iot.api.SensorOpParam
import com.telbevan.iot.api.SensorSettingManager
import com.telbevan.iot.api.ShareConfiguration
import com.telbevan.iot.api.SystemRequest
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.NetworkInfoBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.api.bean.WlanBean
import com.telbevan.iot.api.https.bean.ProvisionerBean
import com.telbevan.iot.api.https.bean.SigMeshBean
import com.telbevan.iot.ext.sigmesh.common.BtState
import com.telbevan.iot.ext.sigmesh.common.MeshInfo
import com.telbevan.iot.ext.sigmesh.common.MeshSDKDeviceBridge
import com.telbevan.iot.ext.sigmesh.common.convertMacToId
import com.telbevan.iot.ext.sigmesh.delegate.GatewayConfigManagerDelegate
import com.telbevan.iot.ext.sigmesh.delegate.GroupManagerDelegate
import com.telbevan.iot.ext.sigmesh.delegate.LinkageManagerDelegate
import com.telbevan.iot.ext.sigmesh.delegate.ProvisionerDelegate
import com.telbevan.iot.ext.sigmesh.delegate.SceneManagerDelegate
import com.telbevan.iot.ext.sigmesh.delegate.SchedulerManagerDelegate
import com.telbevan.iot.ext.sigmesh.delegate.SensorSettingDelegate
import com.telbevan.iot.ext.sigmesh.delegate.StatusManagerDelegate
import com.telbevan.iot.ext.sigmesh.provision.ProvisionerHolder
import com.telbevan.iot.ext.sigmesh.task.SyncTimeTask
import com.telbevan.iot.ext.sigmesh.task.VendorSchedulerDeleteAllTask
import com.telbevan.iot.ext.sigmesh.utils.FileStorage
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.setDebugLogEnable
import com.telbevan.iot.library.utils.StringUtils
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.TelinkSigMeshContext
import com.telink.sig.mesh.event.CommandEvent
import com.telink.sig.mesh.event.EventListener
import com.telink.sig.mesh.event.MeshEvent
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.event.OtaEvent
import com.telink.sig.mesh.model.DeviceInfo
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.anko.doAsync

/**
 * One instance serves all thirteen interfaces listed here, so every delegate and task that
 * receives this manager shares the same baseInfo, device list, listener lists and SDK connection
 * state.
 */
class SigMeshManager : Manager, DeviceSource, SystemRequest, OnlineStateDetector, SceneManager, LinkageManager,
    SchedulerManager,
    PartlyReleasable, MeshServiceRepository, ModuleDeviceServiceHolder, NetworkSharing, PassiveSchedulerHandler,
    SensorSettingManager {
    /**
     * Backs deviceList. While this is null, deviceList is empty, so the auto-connect filters find
     * no candidates and doFilterAutoConnect returns false.
     */
    override var moduleDeviceService: ModuleDeviceService? = null

    override var meshRemoteDataSource: MeshRemoteDataSource? = null

    /**
     * The four scheduler methods hand every argument to schedulerDelegate unchanged, so when and
     * with which codes onResult and onFinish fire is decided there.
     */
    override fun addDevicesToScheduler(
        deviceIds: List<String>,
        schedulerId: String?,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        schedulerDelegate.addDevicesToScheduler(deviceIds, schedulerId, extraParam, onResult, onFinish)
    }

    override fun removeDevicesFromScheduler(
        deviceIds: List<String>,
        schedulerId: String,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        schedulerDelegate.removeDevicesFromScheduler(deviceIds, schedulerId, extraParam, onResult, onFinish)
    }

    override fun updateSchedulerParam(
        deviceIds: List<String>,
        schedulerId: String,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        schedulerDelegate.updateSchedulerParam(deviceIds, schedulerId, extParam, onResult, onFinish)
    }

    override fun getSchedulerCountOfDevices(
        deviceIds: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((List<Pair<String, Int>>) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        schedulerDelegate.getSchedulerCountOfDevices(deviceIds, extParam, onResult, onFinish)
    }

    /**
     * Property initializers run in declaration order, so each delegate built with this receives a
     * manager that is only partly constructed. A delegate constructor must not read fields
     * declared further down, such as baseInfo or provisionerHolder, because they are not yet
     * assigned at that point.
     */
    private val schedulerDelegate: SchedulerManagerDelegate = SchedulerManagerDelegate(this)


    /**
     * Written only through setDiscovering; onBluetoothDisabled resets it to false.
     */
    private var discovering = false
    internal val TAG = "SigMeshManager"
    private fun setDiscovering(value: Boolean) {
        logd(TAG, "discovering set:$value")
        discovering = value
    }

    /**
     * The three linkage methods forward to linkageDelegate with their callbacks untouched.
     */
    override fun assignGroupToDevice(
        deviceId: String, groupIdList: List<String>, extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        linkageDelegate.assignGroupToDevice(deviceId, groupIdList, extParam, onResult, onFinish)

    }

    override fun assignSceneToDevice(
        deviceId: String,
        sceneIdList: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        linkageDelegate.assignSceneToDevice(deviceId, sceneIdList, extParam, onResult, onFinish)
    }

    override fun syncPanelAndLightToDevice(
        deviceId: String,
        deviceIdList: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {

        linkageDelegate.syncPanelAndLightToDevice(deviceId, deviceIdList, extParam, onResult, onFinish)
    }


    /**
     * Set on every init call to the application context, so the weak reference never holds an
     * Activity. getBtState, meshSDKInit and provisionerInit dereference it with !!, so calling
     * them before init, or after the context is collected, throws.
     */
    internal lateinit var contextRef: WeakReference<Context>
    /**
     * All delegates receive this manager and reach back into its internal members, such as
     * connStateListenerList, checkCmdCanSend and sigMeshBasic.
     */
    private val linkageDelegate: LinkageManagerDelegate = LinkageManagerDelegate(this)
    private val sceneDelegate: SceneManagerDelegate = SceneManagerDelegate(this)
    private val provisionDelegate: ProvisionerDelegate = ProvisionerDelegate(this)
    private val gatewayConfigDelegate: GatewayConfigManagerDelegate = GatewayConfigManagerDelegate(this)
    private val groupDelegate = GroupManagerDelegate(this)
    private val statusDelegate = StatusManagerDelegate(this)
    private val sensorSettingDelegate = SensorSettingDelegate(this)
    /**
     * Receives Initialized or Destroyed. init replaces it only when a non-null callback is passed,
     * and both release paths report Destroyed to it and then drop it.
     */
    private var onInitStateCallback: ((InitState) -> Unit)? = null

    /**
     * Kept by provisionDelegate, whose setter installs the vendor helper on the mesh service.
     */
    override var bindDeviceCloudConfirmEnable: Boolean
        get() = provisionDelegate.bindDeviceCloudConfirmEnable
        set(value) { provisionDelegate.bindDeviceCloudConfirmEnable = value }

    /**
     * checkCmdCanSend, checkDeviceCtlAvailable and the public autoConnect branch on this SDK login
     * state.
     */
    override val connected: Boolean
        get() = sigMeshBasic.isLogin()


    /**
     * Atomic because the SDK init callback also writes it. It is set when meshSDKInit starts and
     * on INITIALIZEING, and cleared on success, on failure, when meshInfo is missing, and in both
     * release modes. provisionerInit refuses to run while it is true.
     */
    internal val initializing = AtomicBoolean(false)


    /**
     * Each read builds a new list from moduleDeviceService.getDevices(), or an empty list when no
     * service is set. Two reads in one method may therefore return different snapshots.
     */
    internal val deviceList: MutableList<DeviceListBean>
        get() = moduleDeviceService?.getDevices()?.toMutableList() ?: mutableListOf()

    /**
     * onAutoLogin skips heartbeat start and the post-login work while this is true, and
     * onBluetoothDisabled fails the running OTA.
     */
    internal val otaRunning: Boolean
        get() = sigMeshOtaHandler.otaRunning

    internal val bluetoothEnabled: Boolean
        get() {
            val bluetoothEnabled = sigMeshBasic.isBluetoothEnabled()
            logd(TAG, "bluetoothEnabled $bluetoothEnabled")
            return bluetoothEnabled
        }

    /**
     * Created lazily by getBtState and kept for the manager's lifetime; neither release path
     * resets it.
     */
    private var btState: BtState? = null

    /**
     * Builds BtState on first use from contextRef, so init must have set the context first.
     */
    private fun getBtState(): BtState? {
        if (btState == null) {
            btState = BtState(contextRef.get()!!)
        }
        return btState
    }

    /**
     * Runs in a fixed order. A new bridge, the context and the OTA handler are set up on every
     * call, even when already initialized. A repeat call on an initialized manager only reports
     * Initialized and returns, without merging configInfo. Otherwise the config is merged and
     * updateConfig starts the SDK, and only then is the Bluetooth listener attached.
     */
    override fun init(
        context: Context,
        configInfo: Map<String, Any>?,
        onInitState: ((InitState) -> Unit)?,
    ) {
        meshSDKDeviceBridge = MeshSDKDeviceBridge()
        contextRef = WeakReference(context.applicationContext)
        logd(TAG, "init initialized:$initialized configInfo:$configInfo")
        sigMeshOtaHandler.init(context)
        // A null onInitState keeps the callback from an earlier init, so a repeat init without a
        // callback still reaches the first caller.
        onInitState?.let {
            this.onInitStateCallback = it
        }
        if (initialized) {
            this.onInitStateCallback?.invoke(InitState.Initialized)
            return
        }
        mergeConfig(configInfo)
        updateConfig()
        // Attached after updateConfig, so Bluetooth changes during SDK startup are not reported
        // through this listener.
        getBtState()?.onStateChange = btStateListener
    }

    override fun init(context: Context, configuration: ShareConfiguration?, onInitState: ((InitState) -> Unit)?) {
    }

    /**
     * Only STATE_ON and STATE_OFF act. The TURNING_ON and TURNING_OFF broadcasts fall into the
     * empty branch.
     */
    private val btStateListener: (Int) -> Unit = { state ->
        logd(TAG, "btStateListener state:$state")
        when (state) {
            BluetoothAdapter.STATE_ON -> onBluetoothEnabled()
            BluetoothAdapter.STATE_OFF -> onBluetoothDisabled()
            else -> {}
        }
    }

    /**
     * Returns at once when initialized. Otherwise it starts the SDK asynchronously, then registers
     * event listeners and initializes the provision and status delegates right after
     * sigMeshBasic.init returns, without waiting for its callback. The delegates receive the init
     * callback that is current at that moment.
     */
    private fun meshSDKInit() {
        logd(TAG, "meshSDKInit")
        if (initialized) {
            return
        }
        initializing.set(true)
        sigMeshBasic.init(contextRef.get()!!, { state ->
            logd(TAG, "init sigmeshbasic $state thread:${Thread.currentThread()}")
            // initializing must be cleared before provisionerInit, because provisionerInit returns
            // at once while the flag is true, and the network would then never be set up.
            if (state == SigMeshBasic.INIT_SUCCESS) {
                onInitStateCallback?.invoke(InitState.Initialized)
                initializing.set(false)
                provisionerInit()
            } else if (state == SigMeshBasic.INITIALIZEING) {
                initializing.set(true)
            } else if (state == SigMeshBasic.INIT_FAILUER) {
                // On failure, Destroyed is reported and the online-state policy is stopped only
                // when configs.heartbeatEnable is on. initialized stays false, so a later
                // changeConfig retries the whole SDK start.
                onInitStateCallback?.invoke(InitState.Destroyed)
                initializing.set(false)
                if (configs.heartbeatEnable) {
                    statusDelegate.onlineStatePolicy?.onShouldStop()
                }
            }
        })
        // Registers the single lazily created eventListener, so removeEventListeners can later
        // remove it by the same reference.
        addEventListeners()//init事件监听
        provisionDelegate.init(contextRef.get()!!, baseInfo, onInitStateCallback)
        statusDelegate.init(contextRef.get()!!, baseInfo, onInitStateCallback)
    }

    /**
     * Called only from the INIT_SUCCESS branch. It picks the mesh bean from baseInfo in priority
     * order: a ready SigMeshBean, then a "provisioner" map, then, when authRequired is false,
     * provisioner files read from FileStorage under networkUUID. Keys come from the bean, or from
     * baseInfo when the bean lacks them. Once keys are stored, it starts provisionerHolder and the
     * device bridge.
     */
    private fun provisionerInit() {
        if (initialized || initializing.get()) {
            return
        }
        if(baseInfo.containsKey("meshJson") && baseInfo["meshJson"] is String) {
            val meshJson = baseInfo["meshJson"] as String
        }
        Log.d(TAG, "baseInfo :$baseInfo ")
        // When authRequired is true and no "provisioner" map is given, the bean keeps no
        // provisioners from files and provisionerHolder.start receives true for cacheProvision.
        val cacheProvision = authRequired()
        val networkUUID = if (baseInfo.containsKey("networkUUID") && baseInfo["networkUUID"] is String) {
            baseInfo["networkUUID"] as String
        } else null
        val sigMeshBean = if (baseInfo.containsKey("sigMeshBean") && baseInfo["sigMeshBean"] is SigMeshBean) {
            baseInfo["sigMeshBean"] as SigMeshBean
        } else {
            val bean = SigMeshBean()
            if (baseInfo.containsKey("provisioner") && baseInfo["provisioner"] is Map<*, *>) {
                var provisionerBean: ProvisionerBean? = null
                try {
                    val provisionerDataMap = baseInfo["provisioner"] as Map<*, *>
                    // The untyped map is written to JSON and read back as ProvisionerBean. A map
                    // that does not fit leaves provisionerBean null, and the bean's provisioners
                    // are then left unset.
                    provisionerBean = Gson().fromJson(Gson().toJson(provisionerDataMap), ProvisionerBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                provisionerBean?.let {
                    bean.provisioners = listOf(it)
                }
            } else if (!cacheProvision) {
                // Each stored string is parsed on its own, so one unreadable file is logged and
                // skipped while the others are still loaded.
                val provisionerJsons = FileStorage.readFolderAsString(contextRef.get()!!, networkUUID)
                val provisioners = ArrayList<ProvisionerBean>()
                provisionerJsons.forEach {
                    try {
                        provisioners.add(Gson().fromJson(it, ProvisionerBean::class.java))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                bean.provisioners = provisioners
            }

            bean
        }
        var netKey: ByteArray? = StringUtils.hexStringToByteArray(sigMeshBean?.netKey ?: "")
        var appKey: ByteArray? = StringUtils.hexStringToByteArray(sigMeshBean?.appKey ?: "")
        Log.d(TAG, "netkey :$netKey appkey:$appKey ")
        // When the bean lacks appKey or netKeys, both keys are re-read from the "netKey" and
        // "appKey" entries in baseInfo. A missing entry or a non-String value makes the cast
        // throw, and that key becomes null.
        if (sigMeshBean?.appKey == null || sigMeshBean.netKeys == null) {
            try {
                netKey = StringUtils.hexStringToByteArray(baseInfo["netKey"] as String)
            } catch (e: Exception) {
                netKey = null
                e.printStackTrace()
            }
            try {
                appKey = StringUtils.hexStringToByteArray(baseInfo["appKey"] as String)
            } catch (e: Exception) {
                appKey = null
                e.printStackTrace()

            }
        }
        // Returning here leaves initialized false and skips the bridge. provisionerInit is reached
        // only through the SDK init callback, so recovery needs a changeConfig that supplies the
        // keys and runs meshSDKInit again.
        if (netKey == null || appKey == null) {
            Log.e(TAG, "meshSDKInit netKey==null||appKey==null ")
            return
        }
        storeMesh(netKey, appKey)
        if (meshInfo == null) {
            Log.e(TAG, "meshSDKInit meshInfo==null ")
            initialized = false
            initializing.set(false)
            return
        }
        // useDeviceBasedId falls back to authRequired, so with neither flag set both values passed
        // here are false.
        provisionerHolder.start(sigMeshBean, networkUUID, cacheProvision, useDeviceBasedId())
        sigMeshBean?.devices?.let {
            deviceList.removeAll(it)
            deviceList.addAll(it)
        }
        // The provisioner's unicast address is read as hexadecimal: "0A" gives 10 and "100" gives
        // 256. A missing or non-hex value gives 1.
        val address = provisionerHolder.provisioner.unicastAddress?.toIntOrNull(16) ?: 1

        // Only ProvisionerInitCallback sets initialized to true: it syncs the devices to the SDK
        // and auto-connects 1.5 s later. Until it runs, doFilterAutoConnect returns false.
        meshSDKDeviceBridge?.init(meshInfo!!, address, ProvisionerInitCallback(this))
    }

    /**
     * Only a real Boolean counts. A String "true" or a missing key yields false.
     */
    private fun authRequired(): Boolean {
        val cacheProvision = if (baseInfo.containsKey("authRequired") && baseInfo["authRequired"] is Boolean) {
            baseInfo["authRequired"] as Boolean
        } else false
        return cacheProvision
    }

    override fun onAppInActive() {
        super.onAppInActive()
        sigMeshBasic.onAppReactive()
    }

    /**
     * Replaces meshInfo only when both keys are non-null; otherwise the previous meshInfo stays.
     * The other constructor arguments are fixed literals.
     */
    private fun storeMesh(netKey: ByteArray?, appKey: ByteArray?) {
        netKey?.let {
            appKey?.let {
                meshInfo =
                    MeshInfo(netKey, 0, appKey, 0, 0, 0x11223344)
            }
        }
    }

    /**
     * Stores force first, because deleteAllSchedulers reads forceRemoveAllSchedulers after each
     * later auto-login. The delete task runs only when passiveSchedulerEnable is set.
     */
    override fun removeAllCommonSchedulers(force: Boolean) {
        forceRemoveAllSchedulers = force
        if (passiveSchedulerEnable) {
            VendorSchedulerDeleteAllTask(0xFFFF).runTask()
        }
    }

    /**
     * A constant true here. It gates both the delete task in removeAllCommonSchedulers and the
     * scheduler cleanup in onAutoLogin.
     */
    private val passiveSchedulerEnable = true

    /**
     * Keeps its value across logins. deleteAllSchedulers passes it back into
     * removeAllCommonSchedulers, so the flag is unchanged until a caller sets it again.
     */
    private var forceRemoveAllSchedulers = false

    /**
     * Goes through the public autoConnect entry with no device id argument, so Bluetooth,
     * location, permission and binding are all checked again before connecting.
     */
    private fun onBluetoothEnabled() {
        logd(TAG, "onBluetoothEnabled")
        autoConnect()
    }

    /**
     * Marks every device offline first, so state listeners see offline devices before connection
     * listeners get DISCONNECTED. It then idles the SDK and, if an OTA is running, finishes it as
     * FAIL.
     */
    private fun onBluetoothDisabled() {
        statusDelegate.allDeviceOffline()
        setDiscovering(false)
        connStateListenerList.forEach { it.invoke(ConnState.DISCONNECTED, deviceIdMap()) }
        sigMeshBasic.idle(true)
        if (otaRunning) {
            (otaHandler as? SigMeshOtaHandler)?.updateOtaFinishState(OtaState.FAIL, "bluetooth is off!")
        }
    }
    /**
     * putAll overwrites matching keys and keeps all others, so changeConfig with
     * {"debugLogEnable": true} leaves earlier keys in place. A null map changes nothing.
     */
    private fun mergeConfig(configInfo: Map<String, Any>?){
        configInfo?.let {
            baseInfo.putAll(it)
        }
    }
    /**
     * meshSDKInit runs before the two flags are read. Once initialized, meshSDKInit returns early,
     * so a later changeConfig only re-applies debugLogEnable and useCompatScanner; keys and
     * provisioner entries then take effect only after a release and a new init.
     */
    private fun updateConfig() {
        logd(TAG, "updateConfig baseInfo:$baseInfo")
        meshSDKInit()
        if (baseInfo.containsKey("debugLogEnable") && baseInfo["debugLogEnable"] is Boolean) {
            setDebugLogEnable((baseInfo["debugLogEnable"] as Boolean))
        }
        if (baseInfo.containsKey("useCompatScanner") && baseInfo["useCompatScanner"] is Boolean) {
            sigMeshBasic.setUseCompatScanner((baseInfo["useCompatScanner"] as Boolean))
        }
    }

    /**
     * Each type string registered here reaches eventListener, which then dispatches on the same
     * strings.
     */
    private fun addEventListeners() {
        telinkMeshContext.addEventListener("com.telink.sig.mesh.MESH_EMPTY", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.AUTO_CONNECT_LOGIN", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.AUTO_CONNECT_CONNECTING", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.DISCONNECTED", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_DEVICE_OFFLINE", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.SERVICE_CREATE", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_CMD_ERROR_BUSY", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_CMD_PROCESSING", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_CMD_COMPLETE", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_GROUP_INFO", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_SUB_OP_CONFIRM", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_SCHEDULER_STATUS", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_SCENE_REGISTER_STATUS", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_PUBLICATION_STATUS", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_VENDOR_RESPONSE", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_DATA_ERR", eventListener)
        telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_UNKNOWN", eventListener)
    }

    private fun removeEventListeners() {
        telinkMeshContext.removeEventListener(eventListener)
    }

    /**
     * Lazy so that add and remove use one instance. Each branch casts by type string, so an event
     * whose class does not match its type would throw ClassCastException.
     */
    private val eventListener: EventListener<String> by lazy {
        EventListener<String> {
            when (it.type) {
                "com.telink.sig.mesh.EVENT_TYPE_GROUP_INFO",
                "com.telink.sig.mesh.EVENT_TYPE_SUB_OP_CONFIRM",
                "com.telink.sig.mesh.EVENT_TYPE_SCHEDULER_STATUS",
                "com.telink.sig.mesh.EVENT_TYPE_SCENE_REGISTER_STATUS",
                "com.telink.sig.mesh.EVENT_TYPE_PUBLICATION_STATUS",
                "com.telink.sig.mesh.EVENT_TYPE_VENDOR_RESPONSE",
                "com.telink.sig.mesh.EVENT_TYPE_UNKNOWN",
                    -> onNotificationEvent(it as NotificationEvent)
                "com.telink.sig.mesh.EVENT_TYPE_CMD_PROCESSING",
                "com.telink.sig.mesh.EVENT_TYPE_CMD_COMPLETE",
                "com.telink.sig.mesh.EVENT_TYPE_CMD_ERROR_BUSY",
                    -> onCommandEvent(it as CommandEvent)
                "com.telink.sig.mesh.AUTO_CONNECT_LOGIN",
                "com.telink.sig.mesh.AUTO_CONNECT_CONNECTING",
                "com.telink.sig.mesh.DISCONNECTED",
                "com.telink.sig.mesh.MESH_EMPTY",
                    -> onMeshEvent(it as MeshEvent)
                else -> {}
            }
        }
    }

    /**
     * MESH_EMPTY calls onDisconnected without device info, so the DISCONNECTED map falls back to
     * the id of whatever device the SDK still reports as connected.
     */
    internal fun onMeshEvent(event: MeshEvent) {
        logd(TAG, "onMeshEvent ${event.type}")
        when (event.type) {
            "com.telink.sig.mesh.AUTO_CONNECT_CONNECTING" -> {
                onAutoConnecting(event.deviceInfo)
            }
            "com.telink.sig.mesh.AUTO_CONNECT_LOGIN" -> {
                onAutoLogin(event.deviceInfo)
            }
            "com.telink.sig.mesh.DISCONNECTED" -> {
                onDisconnected(event.deviceInfo)
            }
            "com.telink.sig.mesh.MESH_EMPTY" -> {
                onDisconnected()
            }
        }
    }

    /**
     * Converts the three SDK command events into CommandState values. These values drive
     * checkCmdCanSend and the CmdProcessListener tasks.
     */
    internal fun onCommandEvent(event: CommandEvent) {
        logd(TAG, "onCommandEvent ${event.type}")
        when (event.type) {
            "com.telink.sig.mesh.EVENT_TYPE_CMD_PROCESSING" -> onCmdProcessing()
            "com.telink.sig.mesh.EVENT_TYPE_CMD_COMPLETE" -> onCmdComplete()
            "com.telink.sig.mesh.EVENT_TYPE_CMD_ERROR_BUSY" -> onCmdErrorBusy()
        }
    }

    /**
     * Events without notificationInfo are dropped before any listener sees them. The rest go out
     * in a fixed order: raw command listeners get src, opcode and params, then each task from
     * getTaskList receives the event, then the type-specific handlers run, and last the opcode
     * check.
     */
    internal fun onNotificationEvent(event: NotificationEvent) {
        if (event.notificationInfo == null) return
        logd(TAG, "onNotificationEvent type:${event.type} op:${event.notificationInfo.opcode} src:${event.notificationInfo.srcAdr}")
        callCmdListenerWithData(
            event.notificationInfo.srcAdr, event
                .notificationInfo.opcode, event.notificationInfo.params
        )
        getTaskList().forEach { task ->
            task.onMessageEvent(event)
        }
        when (event.type) {

            "com.telink.sig.mesh.EVENT_TYPE_PUBLICATION_STATUS" -> {
                onPublicationStatus(event)
            }
            "com.telink.sig.mesh.EVENT_TYPE_VENDOR_RESPONSE" -> {
                onVendorResponseEvent(event)
            }
            else -> {}
        }
        // light HSL status
        if (event.notificationInfo.opcode == 0x7882) {
            // Runs for any notification type that carries this opcode, regardless of the type
            // switch above.
            statusDelegate.onLightHslStatus(event)
        }
    }

    private fun onNotifyEvent() {
    }

    internal fun onOtaEvent(event: OtaEvent) {
    }

    private fun onPublicationStatus(event: NotificationEvent) {
    }

    /**
     * Lets delegates and tasks decode a status payload through statusDelegate's parser without
     * reaching into the status delegate.
     */
    internal fun parseStatus(key: Int, params: ByteArray): StatesBean? {
        return statusDelegate.deviceStatusParser.parse(key, params)
    }

    private fun onVendorResponseEvent(event: NotificationEvent) {
        statusDelegate.onVendorResponseEvent(event)
    }

    /**
     * Reports CONNECTED with the id made from the MAC address. While no OTA runs, it starts the
     * heartbeat policy when enabled, then on a background thread clears schedulers, syncs time and
     * queries every status, in that order, so the status query follows the time sync.
     */
    private fun onAutoLogin(deviceInfo: DeviceInfo) {
        logd(TAG, "onAutoLogin device:${deviceInfo.macAddress}")
        connStateListenerList.forEach {
            it.invoke(ConnState.CONNECTED, hashMapOf("deviceId" to convertMacToId(deviceInfo.macAddress)))
        }
        if (!sigMeshOtaHandler.otaRunning) {
            logd(TAG, "onAutoLogin onShouldStart")
            if (configs.heartbeatEnable) {
                statusDelegate.onlineStatePolicy?.onShouldStart()
            }
            doAsync {
                if (passiveSchedulerEnable) {
                    deleteAllSchedulers()
                }
                syncTime()
                getAllDeviceStatus()
            }
        }
    }

    /**
     * Deletes when a gateway exists whose active flags hold two or more entries, or when the force
     * flag is set. Example: a gateway with one flag and force false does nothing, while force true
     * deletes in every case.
     */
    internal fun deleteAllSchedulers() {
        val gateway = deviceList.find { it.type == DeviceType.GATEWAY.name }
        if (gateway != null && NetFlag.toFlagList(gateway.states?.activeFlags).size > 1) {
            removeAllCommonSchedulers(forceRemoveAllSchedulers)
            return
        }
        if (!forceRemoveAllSchedulers) {
            return
        }
        removeAllCommonSchedulers(forceRemoveAllSchedulers)
    }

    internal fun getAllDeviceStatus() {
        statusDelegate.getAllDeviceStatus()
    }

    private fun onAutoConnecting(deviceInfo: DeviceInfo) {
        connStateListenerList.forEach {
            it.invoke(ConnState.CONNECTING, hashMapOf("deviceId" to convertMacToId(deviceInfo.macAddress)))
        }
    }

    private val isTargetProxyNodeConnected: Boolean get() = filterShouldAutoConnectDevices().contains(convertMacToId(sigMeshBasic.getConnectedDeviceId()))

    /**
     * Notifies listeners before marking devices offline. With no device info, the id comes from
     * the SDK's connected device, and the map is empty if none is connected.
     */
    private fun onDisconnected(deviceInfo: DeviceInfo? = null) {
        logd(TAG, "onDisconnected")
        connStateListenerList.forEach { it.invoke(ConnState.DISCONNECTED, deviceIdMap(deviceInfo?.macAddress)) }
        statusDelegate.allDeviceOffline()
        if (configs.heartbeatEnable) {
            statusDelegate.onlineStatePolicy?.onShouldStop()
        }
    }

    private fun onCmdErrorBusy() {
        onCommandState(CommandState.ERROR_BUSY)
    }

    private fun onCmdProcessing() {
        onCommandState(CommandState.PROCESSING)
    }

    private fun onCmdComplete() {
        onCommandState(CommandState.COMPLETE)
    }

    /**
     * Only onCommandState writes this. ERROR_BUSY blocks checkCmdCanSend until a PROCESSING or
     * COMPLETE event replaces it. It starts at IDLE, and neither release path resets it.
     */
    private var commandState: CommandState = CommandState.IDLE

    /**
     * Stores the state first, so a task that calls checkCmdCanSend from inside onCommandState
     * already sees the new value.
     */
    private fun onCommandState(state: CommandState) {
        commandState = state
        getTaskList().forEach {
            if (it is CmdProcessListener) {
                it.onCommandState(state)
            }
        }
    }

    /**
     * Follows the same merge-then-start path as the first init, but keeps the init callback and
     * the Bluetooth listener as they are.
     */
    override fun changeConfig(configInfo: Map<String, Any>) {
        Log.d(TAG, "changeConfig configInfo:$configInfo")
        mergeConfig(configInfo)
        updateConfig()
    }

    override fun changeConfig(configuration: ShareConfiguration) {
    }

    /**
     * Both discovery overloads and stopDiscoverDevice forward to provisionDelegate, which owns
     * scanning.
     */
    override fun discoverDevice(onResult: (List<DeviceListBean>) -> Unit, onFinish: ((Int) -> Unit)?) {
        provisionDelegate.discoverDevice(onResult, onFinish)
    }

    override fun discoverDevice(timeout: Long, onResult: (List<DeviceListBean>) -> Unit, onFinish: ((Int) -> Unit)?) {
        provisionDelegate.discoverDevice(timeout, onResult, onFinish)
    }

    override fun stopDiscoverDevice() {
        provisionDelegate.stopDiscoverDevice()
    }

    /**
     * Wraps onResult only to log the bound devices as JSON; the other callbacks reach
     * provisionDelegate unchanged.
     */
    override fun bindDevice(
        deviceIds: List<String>,
        extraInfo: Map<String, Any>?,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
        onCloudConfirm: ((Map<String, Any>?, Promise) -> Unit)?,
    ) {
        provisionDelegate.bindDevice(deviceIds, extraInfo, {
            logd(TAG, "bindDevice devices : ${Gson().toJson(it)}")
            onResult.invoke(it)
        }, onFail, onFinish, onCloudConfirm)
    }

    override fun bindDevice(
        deviceId: String,
        extraInfo: Map<String, Any>?,
        onResult: (DeviceListBean) -> Unit,
        onFail: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
        onCloudConfirm: ((Map<String, Any>?, Promise) -> Unit)?,
    ) {
        provisionDelegate.bindDevice(deviceId, extraInfo, onResult, onFail, onFinish, onCloudConfirm)
    }

    /**
     * Both unbind overloads forward to provisionDelegate with their callbacks untouched.
     */
    override fun unbindDevice(
        deviceIds: List<String>,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        provisionDelegate.unbindDevice(deviceIds, onResult, onFail, onFinish)
    }

    override fun unbindDevice(
        deviceId: String,
        onResult: (DeviceListBean) -> Unit,
        onFail: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        provisionDelegate.unbindDevice(deviceId, onResult, onFail, onFinish)
    }

    /**
     * The Wi-Fi scan and connect requests go to gatewayConfigDelegate.
     */
    override fun scanWlan(
        deviceId: String?,
        extraParam: Map<String, Any>?,
        onResult: (List<WlanBean>) -> Unit,
        onFinish: ((Int) -> Unit)?,
    ) {
        gatewayConfigDelegate.scanWlan(deviceId, extraParam, onResult, onFinish)
    }

    override fun connectWlan(
        deviceId: String?,
        map: Map<String, Any>,
        onSuccess: (DeviceListBean) -> Unit,
        onFail: ((Int) -> Unit)?,
    ) {
        gatewayConfigDelegate.connectWlan(deviceId, map, onSuccess, onFail)
    }

    /**
     * Group membership changes are forwarded to groupDelegate.
     */
    override fun addDeviceToGroup(
        deviceIds: List<String>, groupId: String?, extraInfo: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?, onFinish: ((Int) -> Unit)?,
    ) {
        groupDelegate.addDeviceToGroup(deviceIds, groupId, extraInfo, onResult, onFinish)
    }

    override fun removeDeviceFromGroup(
        deviceIds: List<String>, groupId: String,
        extraInfo: Map<String, Any>?, onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        groupDelegate.removeDeviceFromGroup(deviceIds, groupId, extraInfo, onResult, onFinish)
    }

    /**
     * The five scene methods forward to sceneDelegate. Their callbacks take nullable values,
     * unlike the scheduler and group methods.
     */
    override fun addDevicesToScene(
        deviceIds: List<String>, sceneId: String?, extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean?) -> Unit)?,
        onFinish: ((Int?) -> Unit)?,
    ) {
        sceneDelegate.addDevicesToScene(deviceIds, sceneId, extraParam, onResult, onFinish)
    }

    override fun removeDevicesFromScene(
        deviceIds: List<String>,
        sceneId: String,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean?) -> Unit)?,
        onFinish: ((Int?) -> Unit)?,
    ) {
        sceneDelegate.removeDevicesFromScene(deviceIds, sceneId, extraParam, onResult, onFinish)
    }

    override fun activateScene(
        sceneId: String,
        targetId: String?,
        extraParam: Map<String, Any>?,
        onSuccess: (() -> Unit)?,
        onFinish: ((Int?) -> Unit)?,
    ) {
        sceneDelegate.activateScene(sceneId, targetId, extraParam, onSuccess, onFinish)
    }

    override fun deactivateScene(
        sceneId: String,
        targetId: String?,
        extraParam: Map<String, Any>?,
        onSuccess: (() -> Unit)?,
        onFinish: ((Int?) -> Unit)?,
    ) {
        sceneDelegate.deactivateScene(sceneId, targetId, extraParam, onSuccess, onFinish)
    }

    override fun updateSceneParam(
        deviceIds: List<String>, sceneId: String,
        extraParam: Map<String, Any>?, onResult: ((DeviceListBean?) -> Unit)?,
        onFinish: ((Int?) -> Unit)?,
    ) {
        sceneDelegate.updateSceneParam(deviceIds, sceneId, extraParam, onResult, onFinish)
    }

    /**
     * Receives the maps built by callCmdListenerWithData. Removal matches by equals, so the caller
     * must pass the same function object it added.
     */
    private val cmdListenerList = mutableListOf<(Map<String, Any>) -> Unit>()

    override fun addCommandListener(onCommand: (Map<String, Any>) -> Unit) {
        cmdListenerList.add(onCommand)
    }

    override fun removeCommandListener(onCommand: (Map<String, Any>) -> Unit) {
        cmdListenerList.remove(onCommand)
    }

    /**
     * Receives a permission name and a message from checkIfBleAvailable.
     */
    private var permissionRequestListenerList = mutableListOf<(String, String) -> Unit>()

    /**
     * Receives a Settings intent action and a message from checkIfBleAvailable.
     */
    private var settingRequestListenerList = mutableListOf<(String, String) -> Unit>()

    /**
     * Internal so that delegates can notify it. Only the full release clears it; the CACHE release
     * keeps it.
     */
    internal var connStateListenerList = ArrayList<(ConnState, Map<String, Any>) -> Unit>()

    override fun addPermissionRequestListener(onRequest: (String, String) -> Unit) {
        permissionRequestListenerList.add(onRequest)
    }

    override fun addSettingRequestListener(onRequest: (String, String) -> Unit) {
        settingRequestListenerList.add(onRequest)
    }

    override fun removePermissionRequestListener(onRequest: (String, String) -> Unit) {
        permissionRequestListenerList.remove(onRequest)
    }

    override fun removeSettingRequestListener(onRequest: (String, String) -> Unit) {
        settingRequestListenerList.remove(onRequest)
    }

    override fun addConnStateListener(onStateChange: (ConnState, deviceIdMap: Map<String, Any>) -> Unit) {
        connStateListenerList.add(onStateChange)
    }

    override fun removeConnStateListener(onStateChange: (ConnState, deviceIdMap: Map<String, Any>) -> Unit) {
        connStateListenerList.remove(onStateChange)
    }

    /**
     * State-provide listeners live in statusDelegate, not in this class.
     */
    override fun removeStateProvideListener(state: (List<DeviceListBean>) -> Unit) {
        statusDelegate.removeStateProvideListener(state)
    }

    override fun addStateProvideListener(state: (List<DeviceListBean>) -> Unit) {
        statusDelegate.addStateProvideListener(state)
    }

    /**
     * Resolves to the SigMeshBasic object itself, the same instance deviceIdMap reaches directly.
     */
    internal val sigMeshBasic: SigMeshBasic by lazy {
        SigMeshBasic
    }
    internal val telinkMeshContext: TelinkSigMeshContext by lazy {
        TelinkSigMeshContext.getInstance()
    }


    /**
     * Checks three conditions in order and stops at the first failure: Bluetooth, then location
     * service, then coarse location permission. The failure is reported as a FinishStates code and
     * sent to the matching listener list. Example: Bluetooth on and location off gives
     * LocationServiceDisabled and ACTION_LOCATION_SOURCE_SETTINGS, and the permission is never
     * checked.
     */
    internal fun checkIfBleAvailable(onFinish: ((Int) -> Unit)?): Boolean {
        if (!bluetoothEnabled) {
            onFinish?.invoke(FinishStates.BluetoothDisabled.state)
            settingRequestListenerList.forEach {
                it.invoke(Settings.ACTION_BLUETOOTH_SETTINGS, "bluetooth is off!")
            }
            return false
        }
        if (!checkLocationSetting()) {
            onFinish?.invoke(FinishStates.LocationServiceDisabled.state)
            settingRequestListenerList.forEach {
                it.invoke(Settings.ACTION_LOCATION_SOURCE_SETTINGS, "Location Service is disabled")
            }
            return false
        }
        if (!checkLocationPermission()) {
            onFinish?.invoke(FinishStates.LocationPermissionDenied.state)
            permissionRequestListenerList.forEach {
                it.invoke(permission.ACCESS_COARSE_LOCATION, "Access location permission not granted")
            }
            return false
        }
        return true
    }


    /**
     * Builds a new map for each event and passes that same map to every listener. The data entry
     * is added only when a payload is given.
     */
    private fun callCmdListenerWithData(
        src: Int, opcode: Int,
        parameters: ByteArray, data: ByteArray? = null,
    ) {
        logd(TAG, "callCmdListenerWithData src:$src opcode:$opcode parameters:${parameters.contentToString()}")
        val cmdSendInfo = HashMap<String, Any>()
        cmdSendInfo["src"] = src
        cmdSendInfo["opcode"] = opcode
        cmdSendInfo["parameters"] = parameters
        data?.let {
            cmdSendInfo["data"] = it
        }
        cmdListenerList.forEach {
            it.invoke(cmdSendInfo)
        }
    }


    /**
     * A cleared context gives false. On API 23 and above, the result is true if the network or the
     * GPS provider is enabled. Below API 23, it returns true without asking LocationManager.
     */
    private fun checkLocationSetting(): Boolean {
        if (contextRef.get() == null) return false
        var isNetworkLocationEnadled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val locationManager =
                contextRef.get()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val networkLocation =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            val gpsLocation =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            isNetworkLocationEnadled = networkLocation || gpsLocation
        }
        Log.i(TAG, "isNetworkLocationEnadled: " + isNetworkLocationEnadled)
        return isNetworkLocationEnadled
    }

    /**
     * enforceCallingOrSelfPermission throws SecurityException when the permission is missing. The
     * exception is caught and turned into false. Only coarse location is checked.
     */
    private fun checkLocationPermission(): Boolean {
        if (contextRef.get() == null) return false
        try {
            contextRef.get()!!.enforceCallingOrSelfPermission(
                permission.ACCESS_COARSE_LOCATION,
                "Location not granted"
            )
        } catch (e: SecurityException) {
            Log.e(TAG, "checkLocationAccess: ", e)
            return false
        }
        Log.i(TAG, "checkLocationPermission: true")

        return true
    }

    /**
     * When disconnected, it reports Disconnected and returns null. When connected, it returns the
     * first device whose deviceId equals the argument, compared case-sensitively, or null with no
     * onFinish call when none matches. A null deviceId matches a device whose id is null.
     */
    internal fun checkDeviceCtlAvailable(deviceId: String? = null, onFinish: ((Int) -> Unit)? = null): DeviceListBean? {
        if (!connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return null
        }
        var device: DeviceListBean? = null
        for (bean in deviceList) {
            if (deviceId == bean.deviceId) {
                device = bean
                break
            }
        }
        return device
    }

    /**
     * Busy is checked before the connection, so a busy, disconnected mesh reports CmdErrorBusy.
     */
    internal fun checkCmdCanSend(onFinish: ((Int) -> Unit)? = null): Boolean {
        if (commandState == CommandState.ERROR_BUSY) {
            onFinish?.invoke(FinishStates.CmdErrorBusy.state)
            return false
        }
        if (!connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return false
        }
        return true
    }

    /**
     * Holds the merged config. Keys read by this class: networkUUID, sigMeshBean, provisioner,
     * authRequired, useDeviceBasedId, netKey, appKey, debugLogEnable and useCompatScanner. Both
     * release modes clear it, so the next init must pass every key again.
     */
    internal var baseInfo = HashMap<String, Any>()


    /**
     * Survives a CACHE release; only the full release clears it.
     */
    internal val provisionerHolder: ProvisionerHolder = ProvisionerHolder(this)

    /**
     * Replaced on every init and set to null by the full release. While it is null, onSyncDevices
     * and the final step of provisionerInit do nothing.
     */
    internal var meshSDKDeviceBridge: MeshSDKDeviceBridge? = null
    /**
     * provisionerInit clears it when meshInfo is missing, and both release modes clear it. While
     * it is true, init reports Initialized at once, and meshSDKInit and provisionerInit return
     * immediately.
     */
    internal var initialized = false
    private var meshLibInitialized = false

    /**
     * Returns false without touching the link when not initialized or when no candidate exists.
     * Otherwise it drops a link to a non-candidate device, hands the candidates to the SDK, and
     * returns true. Example: candidates A and B while connected to C causes idle and then
     * autoConnect on A and B.
     */
    internal fun doFilterAutoConnect(disconnectOnIdle: Boolean? = false): Boolean {
        logd(TAG, "doFilterAutoConnect disconnectOnIdle:$disconnectOnIdle initialized:$initialized")
        if (!initialized) return false
        val filteredDevices = filterShouldAutoConnectDevices()
        if (filteredDevices.isEmpty()) return false
        logd(TAG, "doFilterAutoConnect afterfilter");
        val mac = sigMeshBasic.getConnectedDeviceId()?.uppercase()
        logd(
            TAG,
            "doFilterAutoConnect filteredDevices:$filteredDevices disconnectOnIdle:$disconnectOnIdle connectedMac:$mac"
        )
        if (!mac.isNullOrEmpty() && !filteredDevices.contains(mac)) {
            //如果当前没有连接目标设备，将当前设备置空,才可以连接新设备
            logd(TAG, "doFilterAutoConnect idle and retryConnect")

            sigMeshBasic.idle(true)
        }
        autoConnect(filteredDevices, disconnectOnIdle)
        return true
    }

    /**
     * Keeps real devices whose extra JSON has agent_flag equal to AgentFlag.PROXY and reflash_flag
     * equal to FileReflashFlag.YES. Each mesh MAC must be a 12-character string, so a
     * colon-separated 17-character value is dropped. Kept values are uppercased, which is the form
     * doFilterAutoConnect compares with the connected MAC.
     */
    private fun filterShouldAutoConnectDevices(): List<String> {
        logd(TAG, "filterShouldAutoConnectDevices deviceList.size():${deviceList.size}")
        return deviceList.asSequence().filter {
            DeviceType.isRealDeviceType(it.type)
                    && it.getExtraJsonObject()?.get("agent_flag")?.asString == AgentFlag.PROXY
                    && it.getExtraJsonObject()?.get("reflash_flag")?.asString == FileReflashFlag.YES
        }.mapNotNull {
            it.getExtraJsonObject()?.get(MESH_MAC)
                    ?.takeIf { !it.isJsonNull }?.asString?.takeIf {
                (!it.isEmpty() && it.length == 12)
            }?.uppercase()
        }.toList()
    }

    /**
     * Hands the uppercase MAC list straight to the SDK, which picks the device to connect.
     */
    internal fun autoConnect(targetList: List<String>, disconnectOnIdle: Boolean? = false) {
        logd(TAG, "autoConnect targetList:$targetList")
        sigMeshBasic.autoConnect(targetList, disconnectOnIdle)
    }

    /**
     * Returns silently when Bluetooth or location is unavailable (listeners still get the setting
     * or permission request) or while a bind is running. deviceId only decides whether an existing
     * link already counts as success. In every other case the filtered candidate list decides
     * where the SDK connects.
     */
    override fun autoConnect(deviceId: String?) {
        logd(
            TAG,
            "autoConnect connected:$connected connectedDevice:${sigMeshBasic.getConnectedDeviceId()} binding：${provisionDelegate.binding}"
        )
        if (!checkIfBleAvailable(null)) {
            return
        }
        if (provisionDelegate.binding) {
            return
        }
        if (deviceId == null) {
            if (connected) {
                val list = filterShouldAutoConnectDevices()
                val mac = sigMeshBasic.getConnectedDeviceId()?.uppercase()
                // When the current link is already a candidate, listeners get CONNECTED and a
                // status refresh. autoConnect(list) below still runs in both cases.
                if (list.contains(mac)) {
                    connStateListenerList.forEach { l ->
                        l.invoke(ConnState.CONNECTED, hashMapOf("deviceId" to convertMacToId(mac)))
                    }
                    if (configs.heartbeatEnable) {
                        statusDelegate.onlineStatePolicy?.onShouldStart()
                    }
                    statusDelegate.getAllDeviceStatus()
                }
                autoConnect(list)
            } else {
                doFilterAutoConnect()
            }
            return
        }
        //已连接指定节点直接返回连接成功
        if (connected) {
            // The argument is lowercased before comparison, so "ABCD" and "abcd" select the same
            // device.
            if (convertMacToId(sigMeshBasic.getConnectedDeviceId()) == deviceId.lowercase()) {
                connStateListenerList.forEach { l ->
                    l.invoke(ConnState.CONNECTED, hashMapOf("deviceId" to deviceId.lowercase()))
                }
                if (configs.heartbeatEnable) {
                    statusDelegate.onlineStatePolicy?.onShouldStart()
                }
                statusDelegate.getAllDeviceStatus()
            } else {
                // A link to a different device is idled first, so doFilterAutoConnect starts from
                // no connection.
                sigMeshBasic.idle(true)
                doFilterAutoConnect()
            }
        } else {
            doFilterAutoConnect()
        }
    }

    /**
     * Selects real proxy devices that are online, unlike filterShouldAutoConnectDevices, which
     * checks reflash_flag instead. Each Triple also carries the address and a fixed literal, but
     * only the non-null MACs are passed to the SDK.
     */
    private fun updateAutoConnectParams() {
        val paramList = deviceList.asSequence().filter {
            DeviceType.isRealDeviceType(it.type) && it.states?.online == true &&
                    it.getExtraJsonObject()?.get("agent_flag")?.asString == AgentFlag.PROXY
        }.mapNotNull {
            val mac = it.getExtraJsonObject()?.get(MESH_MAC)
                ?.takeIf { !it.isJsonNull }?.asString?.takeIf {
                    (!it.isEmpty() && it.length == 12)
                }?.uppercase()
            val address = it.getExtraJsonObject()?.get(MESH_ADDRESS)?.asInt
            Triple(mac, address, 0x7F)
        }.toList()
        if (!paramList.isEmpty()) {
            logd(TAG, "updateAutoConnectParams do ")
            sigMeshBasic.updateAutoConnectParams(paramList.mapNotNull { it.first })
        }
    }

    /**
     * Only idles the SDK; connection listeners are not notified from here.
     */
    override fun disconnect() {
        sigMeshBasic.idle(true)
    }

    /**
     * Builds a new SyncTimeTask on every call.
     */
    internal fun syncTime() {
        logd(TAG, "syncTime")
        SyncTimeTask().runTask()
    }

    /**
     * Notifies DISCONNECTED before sigMeshBasic.release, so deviceIdMap can still read the
     * connected device id. Listener lists are cleared only after that last notification. baseInfo,
     * the delegates, provisionerHolder and the bridge are then reset, so the manager can be used
     * again only through a full init with complete config.
     */
    override fun release() {
        initialized = false
        initializing.set(false)
        sigMeshOtaHandler.release()
        onInitStateCallback?.invoke(InitState.Destroyed)
        onInitStateCallback = null
        if (configs.heartbeatEnable) {
            statusDelegate.onlineStatePolicy?.onShouldStop()
        }
        connStateListenerList.forEach {
            it.invoke(
                ConnState.DISCONNECTED,
                deviceIdMap()
            )
        }
        sigMeshBasic.release()
        removeEventListeners()
        connStateListenerList.clear()
        permissionRequestListenerList.clear()
        settingRequestListenerList.clear()
        cmdListenerList.clear()
        baseInfo.clear()
        provisionDelegate.release()
        statusDelegate.release()
        provisionerHolder.clear()
        meshSDKDeviceBridge = null
    }

    /**
     * Uses the given MAC or the SDK's connected one, removes colons and lowercases it: "AB:CD"
     * becomes "abcd". With neither available, the map is empty.
     */
    private fun deviceIdMap(mac: String? = null): Map<String, Any> {
        return HashMap<String, Any>().apply {
            val tMac = mac ?: SigMeshBasic.getConnectedDeviceId()
            tMac?.let {
                put("deviceId", it.replace(":", "").lowercase(Locale.getDefault()))
            }
        }
    }


    override fun release(mode: ReleaseMode) {
        // CACHE mode keeps provisionerHolder, meshSDKDeviceBridge and every listener list except
        // the init callback. initialized is cleared, so a later init starts the SDK and its event
        // listeners again.
        if (mode == ReleaseMode.CACHE) {
            initialized = false
            initializing.set(false)
            onInitStateCallback?.invoke(InitState.Destroyed)
            onInitStateCallback = null
            connStateListenerList.forEach {
                it.invoke(
                    ConnState.DISCONNECTED,
                    deviceIdMap()
                )
            }
            // Unlike the full release, the SDK link is idled before release. The OTA handler and
            // the heartbeat policy are not touched in this mode.
            sigMeshBasic.idle(true)
            sigMeshBasic.release()
            removeEventListeners()
            baseInfo.clear()
            provisionDelegate.release()
            statusDelegate.release()
        } else {
            release()
        }
    }

    /**
     * Pushes the devices into the bridge; this does nothing before init or after a full release.
     */
    override fun onSyncDevices(devices: MutableList<DeviceListBean>) {
        meshSDKDeviceBridge?.syncDevices(devices)
    }

    /**
     * Nodes without idInt are skipped. The real-device check reads the list from
     * moduleDeviceService, so the disconnect happens only once that service no longer returns any
     * real device.
     */
    override fun onDeleteDevices(devices: MutableList<DeviceListBean>) {
        devices.forEach { bean ->
            bean.idInt?.let {
                sigMeshBasic.removeNodeInfo(it)
            }
        }
        val realDevices = deviceList.filter { DeviceType.isRealDeviceType(it.type) }
        if (realDevices.isEmpty()) {
            disconnect()
            connStateListenerList.forEach {
                it.invoke(ConnState.DISCONNECTED, deviceIdMap())
            }
        }
    }

    /**
     * Built once from the default builder, so nothing in baseInfo changes it. heartbeatEnable
     * gates every start and stop of the online-state policy in this class.
     */
    internal val configs: Configuration by lazy { Configuration.Builder().build() }
    /**
     * The lazy instance gets this manager as back-reference on first use. init calls its init on
     * every call, and otaHandler exposes the same object.
     */
    private val sigMeshOtaHandler : SigMeshOtaHandler by lazy { SigMeshOtaHandler().apply { manager = this@SigMeshManager } }
    /**
     * Both aliases are read during construction, which forces configs at that point.
     */
    @Deprecated("Use Configuration.sigMeshStatusEnable instead.")
    internal val SIG_STATUS_ENABLED = configs.sigMeshStatusEnable
    @Deprecated("Use Configuration.heartbeatEnable instead.")
    internal val HEART_BEAT_ENABLED = configs.heartbeatSimulateEnable
    /**
     * Read from statusDelegate on each access, so it follows the policy that statusDelegate.init installs.
     */
    override val onlineStatePolicy: OnlineStatePolicy?
        get() = statusDelegate.onlineStatePolicy



    override val otaHandler: OtaHandler by lazy {
        sigMeshOtaHandler
    }


    /**
     * Created on first access with a back-reference, and kept across both release modes.
     */
    override val controller: Controller by lazy { SigMeshController().apply { manager = this@SigMeshManager } }

    /**
     * With both ids null, it returns a snapshot at once: hex keys from meshInfo, all provisioners
     * and all devices. Otherwise networkUUID must be non-null (the !! throws if only
     * provisionerUUID is given). The result then arrives through provisionerHolder's callback,
     * with one new provisioner and no device list.
     */
    override fun exportNetworkInfo(networkUUID: String?, provisionerUUID: String?, onResult: (NetworkInfoBean) -> Unit) {
        if (networkUUID == null && provisionerUUID == null) {
            val networkInfoBean = NetworkInfoBean()
            networkInfoBean.appKey = StringUtils.bytesToHexString(meshInfo?.appKey)
            networkInfoBean.netKey = StringUtils.bytesToHexString(meshInfo?.netKey)
            networkInfoBean.networkUUID = networkUUID
            networkInfoBean.provisioners = provisionerHolder.provisioners
            networkInfoBean.devices = deviceList
            onResult.invoke(networkInfoBean)
            return
        }
        provisionerHolder.creatProvisonerWithNetworkId(
                networkUUID!!,
                provisionerUUID,
                authRequired(),
                useDeviceBasedId()) {
            val networkInfoBean = NetworkInfoBean()
            networkInfoBean.appKey = StringUtils.bytesToHexString(meshInfo?.appKey)
            networkInfoBean.netKey = StringUtils.bytesToHexString(meshInfo?.netKey)
            networkInfoBean.networkUUID = networkUUID
            networkInfoBean.provisioner = it
            onResult.invoke(networkInfoBean)
        }
    }

    /**
     * Answers synchronously, with the devices copied into a new list.
     */
    override fun exportSigMeshInfo(onResult: (SigMeshBean) -> Unit) {
        val sigMeshBean = SigMeshBean()
        sigMeshBean.appKey = StringUtils.bytesToHexString(meshInfo?.appKey)
        sigMeshBean.netKey = StringUtils.bytesToHexString(meshInfo?.netKey)
        sigMeshBean.provisioners = provisionerHolder.provisioners
        sigMeshBean.devices = deviceList.toList()
        onResult.invoke(sigMeshBean)
    }

    /**
     * The sensor query and setting calls forward to sensorSettingDelegate with their callbacks
     * untouched.
     */
    override fun querySensorGears(deviceId: String, onResult: (radarGears: Int, lightSensationGears: Int) -> Unit, onFinish: ((Int) -> Unit)?) {
        sensorSettingDelegate.querySensorGears(deviceId,onResult,onFinish)
    }

    override fun setSensorGears(
        deviceId: String,
        radarGears: Int,
        lightSensationGears: Int,
        onSuccess: () -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
        sensorSettingDelegate.setSensorGears(deviceId, radarGears,lightSensationGears,onSuccess,onFinish)
    }


    override fun querySensorParams(deviceId: String, onResult: (List<SensorData>) -> Unit, onFinish: ((Int) -> Unit)?) {
        sensorSettingDelegate.querySensorParams(deviceId, onResult, onFinish)
    }

    override fun setSensorParams(deviceId: String, param: SensorOpParam, onSuccess: () -> Unit, onFinish: ((Int) -> Unit)?) {
        sensorSettingDelegate.setSensorParams(deviceId, param,onSuccess,onFinish)
    }

    /**
     * An explicit Boolean entry wins. Otherwise the value follows authRequired, so
     * {"authRequired": true} alone also turns this on.
     */
    private fun useDeviceBasedId(): Boolean {
        return if (baseInfo.containsKey("useDeviceBasedId") && baseInfo["useDeviceBasedId"] is Boolean) {
            baseInfo["useDeviceBasedId"] as Boolean
        } else authRequired()
    }

    /**
     * Written only by storeMesh and read for the bridge and the key exports. Neither release path
     * resets it, so it keeps the last keys until storeMesh runs again.
     */
    internal var meshInfo: MeshInfo? = null

}
