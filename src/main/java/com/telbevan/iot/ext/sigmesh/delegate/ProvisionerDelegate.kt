/*
 * Runs Bluetooth SIG mesh device discovery, provisioning, key binding and removal on top of a
 * SigMeshManager, and forwards most other Manager calls to it. A scan fills a set of advertising
 * devices. bindDevice then copies the requested ones from that set into a queue, and nextProvision
 * takes the queue head, allocates a unicast address when none was given and starts provisioning.
 * The provision and key-bind event handlers remove the head, start key binding, report results,
 * cache provisioning failures for a later round and call nextProvision again, until the queue and
 * the retry rounds are used up. The binding and discovering flags gate every event handler, so
 * events that arrive outside an active bind or scan are ignored. The Map-based init must run
 * first, because it registers the event listeners through which all scan and provisioning results
 * arrive.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import android.content.Context
import com.google.gson.Gson
import com.telbevan.iot.api.ConnState
import com.telbevan.iot.api.Controller
import com.telbevan.iot.api.DeviceDescriptor
import com.telbevan.iot.api.DeviceInfoParser
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.IProvisioner
import com.telbevan.iot.api.InitState
import com.telbevan.iot.api.Manager
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.OtaHandler
import com.telbevan.iot.api.Promise
import com.telbevan.iot.api.ShareConfiguration
import com.telbevan.iot.api.StatusPubSetStrategy
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.WlanBean
import com.telbevan.iot.ext.sigmesh.Configuration
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.common.FeatureFlag
import com.telbevan.iot.ext.sigmesh.common.MeshAddressGenHelper
import com.telbevan.iot.ext.sigmesh.common.MeshAddressGenStrategies
import com.telbevan.iot.ext.sigmesh.common.MeshInfo
import com.telbevan.iot.ext.sigmesh.common.ModelMap
import com.telbevan.iot.ext.sigmesh.common.convertMacToId
import com.telbevan.iot.ext.sigmesh.provision.DefaultDeviceInfoParser
import com.telbevan.iot.ext.sigmesh.provision.DefaultProvisoner
import com.telbevan.iot.ext.sigmesh.provision.FastBindProvisoner
import com.telbevan.iot.ext.sigmesh.provision.findCpsData
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.status.StatusPubSetStrategyImpl
import com.telbevan.iot.ext.sigmesh.task.WrapKickoutTask
import com.telbevan.iot.ext.sigmesh.task.WrapRepeatKickoutTask
import com.telbevan.iot.ext.sigmesh.getTaskList
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.library.utils.SpUtils
import com.telbevan.sigmeshlib.cloud.DefaultVendorHelper
import com.telink.sig.mesh.ble.AdvertisingDevice
import com.telink.sig.mesh.ble.UnprovisionedDevice
import com.telink.sig.mesh.event.MeshEvent
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.event.ScanEvent
import com.telink.sig.mesh.model.DeviceInfo
import com.telink.sig.mesh.model.NodeInfo
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps its own provisioning queues and flags. The manager passed in supplies the BLE layer
 * (sigMeshBasic), the mesh keys (meshInfo), the known device list, the configuration and the
 * persistence context.
 */
class ProvisionerDelegate(private val manager: SigMeshManager) : Manager {

    /**
     * Read from the configuration once, on first use by getProvisioner, so later changes to
     * fastBindEnable are not seen by this instance. When it is false, every provisioner becomes a
     * DefaultProvisoner.
     */
    private val FAST_BIND_ENABLE: Boolean by lazy { manager.configs.fastBindEnable }

    internal val TAG = "ProvisionerDelegate"

    // list of all discovered devices(advDeviceList)
    private val discoveredDeviceList = HashSet<AdvertisingDevice>()

    // list of all device waiting for provision
    private val toBindDeviceList = LinkedList<UnprovisionedDevice>()

    // list of all devices where provision is done but waiting for keyBind
    private val provisionSuccessLst = CopyOnWriteArraySet<DeviceInfo>()

    // Cache to start provisioning
    internal var currentProvisionDevice: DeviceListBean? = null

    /**
     * bindMode selects which callback set receives results. MODE_SINGLE uses the single-device
     * callbacks from the one-id bindDevice, and MODE_MULTI uses the list callbacks. Each
     * bindDevice overload sets it just before the queue starts.
     */
    private val MODE_SINGLE = 1
    private val MODE_MULTI = 2
    private var bindMode = MODE_MULTI

    /**
     * BIND_RETRY_MAX caps the provisioning rounds. Trace: the first pass sets bindDeviceRetryCount
     * to 1, and a device that fails provisioning is cached because 1 < 2. When the queue empties,
     * the cache is requeued and the count becomes 2. A second failure is reported, because 2 < 2
     * is false. So each device gets at most two provisioning attempts per bind, while key-bind
     * failures are reported at once and never retried.
     */
    private val BIND_RETRY_MAX = 2
    private var bindDeviceRetryCount = 0

    /**
     * Stored by each bindDevice overload and cleared by stopDiscoverDevice and release. It is
     * internal, so code in this module outside this class can reach it.
     */
    internal var onCloudConfirmCallback: ((params: Map<String, Any>?, promise: Promise) -> Unit)? = null

    /**
     * Set by discoverDevice. onLeScan feeds each parsed advertisement to the first callback, and
     * the first scan timeout or failure calls the second one once before both are cleared.
     */
    private var onDiscoverResponse: ((List<DeviceListBean>) -> Unit)? = null
    private var onDiscoverFinish: ((Int) -> Unit)? = null

    /**
     * Bind callbacks. The list forms are set by the multi-id bindDevice and the single forms by
     * the one-id bindDevice. endFunction in nextProvision invokes the finish callback and then
     * clears all of them, and stopDiscoverDevice and release clear them too.
     */
    private var onBindResultCallback: ((List<DeviceListBean>) -> Unit)? = null
    private var onBindResultSingleCallback: ((DeviceListBean) -> Unit)? = null
    private var onBindFailCallback: ((List<String>) -> Unit)? = null
    private var onBindFailSingleCallback: ((String) -> Unit)? = null
    private var onBindFinishCallback: ((Int) -> Unit)? = null

    // device scan timeout (unit: ms)
    private val defaultScanTimeout: Long = 20 * 1000

    // flag if is discovering device
    @Volatile
    private var discovering: Boolean = false
        set(value) {
            logd(TAG, "discovering set:$value")
            field = value
        }

    // flag if is binding device
    @Volatile
    internal var binding: Boolean = false
        set(value) {
            logd(TAG, "binding set:$value")
            field = value
        }

    // cache to save provision fail list
    private val cacheFailedDeviceList = LinkedList<UnprovisionedDevice>()

    /**
     * process(deviceInfo) returns the block that configHeartbeat passes to
     * ConfigStatusReportBlock. A null block ends heartbeat setup with failure before any heartbeat
     * method is chosen.
     */
    internal val statusPubSetStrategy: StatusPubSetStrategy = StatusPubSetStrategyImpl()
    /**
     * Turns an advertisement, a provisioned DeviceInfo or an UnprovisionedDevice into a
     * DeviceListBean through the three deviceBeanFrom helpers. A null result means the input could
     * not be parsed, and each caller then either skips that device or fails it.
     */
    val deviceInfoParser: DeviceInfoParser<DeviceListBean> = DefaultDeviceInfoParser()

    /**
     * Filled from extraInfo by the one-id bindDevice. Each list is replaced only when its key is
     * present with a List value; otherwise the values from an earlier call stay.
     */
    private var modelIds = ArrayList<Int>()
    private var pubSetModelIds = ArrayList<Int>()
    private var pubSetPeriods = ArrayList<Int>()

    /**
     * The highest unicast address used so far, handed to the address generator. init restores it
     * from the stored currentUnicastAddress value, and onKeyBindSuccess moves it to the bound
     * node's last element address. It stays -1 when nothing was loaded.
     */
    private var previousMaxAddress = -1

    /**
     * Turning cloud confirmation on enables it in the BLE layer and installs vendorHelper, which
     * is built lazily on this first access. Turning it off removes the helper by passing null.
     */
    override var bindDeviceCloudConfirmEnable: Boolean = false
        set(value){
            field = value
            manager.sigMeshBasic.setGattProCloudEnable(value)
            if(value)
                manager.sigMeshBasic.setVendorHelper(vendorHelper)
            else
                manager.sigMeshBasic.setVendorHelper(null)
        }
    /**
     * Built on first use around cloudConfirmListener, so one helper instance serves every later
     * enable.
     */
    internal val vendorHelper: DefaultVendorHelper by lazy {
        DefaultVendorHelper(
            cloudConfirmListener
        )
    }
    /**
     * Both listeners are built once through their providers. Because they are lazy,
     * removeEventListeners passes the same eventListener object that addEventListeners registered.
     */
    private val cloudConfirmListener by lazy { CloudConfirmListenerProvider(this)() }
    private val eventListener by lazy { EventListenerProvider(this)() }

    /**
     * Registers the event listeners and restores previousMaxAddress. Any exception while loading
     * the stored value is printed and leaves previousMaxAddress unchanged.
     */
    override fun init(
        context: Context,
        configInfo: Map<String, Any>?,
        onInitState: ((InitState) -> Unit)?
    ) {
        // This must happen before discoverDevice or bindDevice, since scan results and
        // provisioning outcomes reach this class only through these listeners.
        addEventListeners()
        try {
            previousMaxAddress = SpUtils.load<Int>(context, "currentUnicastAddress")
            logd(TAG, "previousMaxAddress :$previousMaxAddress")
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the discovered devices and every callback, clears both flags and unregisters the
     * listener, so later events are ignored. The bind queue and the failure cache are left as they
     * are; the next bindDevice empties the queue and the next discoverDevice empties the cache.
     */
    override fun release() {
        discoveredDeviceList.clear()
        onDiscoverResponse = null
        onDiscoverFinish = null
        onBindResultCallback = null
        onBindResultSingleCallback = null
        onBindFailCallback = null
        onBindFailSingleCallback = null
        onBindFinishCallback = null
        onCloudConfirmCallback = null
        binding = false
        discovering = false
        removeEventListeners()
    }

    /**
     * All nine event types share one eventListener object. onScanEvent, onMeshEvent and
     * onNotificationEvent then pick out the handled types by these same strings.
     */
    private fun addEventListeners() {
        logd(TAG, "addEventListeners")
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.ScanEvent.LE_SCAN",
            eventListener
        );
        // scan fail
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.ScanEvent.SCAN_FAIL",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.ScanEvent.SCAN_TIMEOUT",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.MESH_EMPTY",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.PROVISION_SUCCESS",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.PROVISION_FAIL",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_SUCCESS",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_FAIL",
            eventListener
        )
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM",
            eventListener
        )
    }

    /**
     * One call removes eventListener for every type registered in addEventListeners.
     */
    private fun removeEventListeners() {
        logd(TAG, "removeEventListeners")
        manager.telinkMeshContext.removeEventListener(eventListener)
    }

    /**
     * Uses defaultScanTimeout, which is 20 000 ms.
     */
    override fun discoverDevice(
        onResult: (List<DeviceListBean>) -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
		discoverDevice(defaultScanTimeout, onResult, onFinish)
    }

    /**
     * Starts a fresh scan. The discovered set is emptied first, so bindDevice can only pick
     * devices seen in this scan, and the retry counter and the failure cache are reset too.
     * Results arrive through onLeScan while discovering is true, and onLeScanTimeout or
     * onLeScanFail ends the scan.
     */
    override fun discoverDevice(
        timeout: Long,
        onResult: (List<DeviceListBean>) -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
        logd(TAG, "discoverDevice timeout:$timeout")
        // When the check fails, the method returns before touching any state, so no scan starts.
        if (!manager.checkIfBleAvailable(onFinish)) {
            return
        }

        discovering = true
        // Clearing binding makes the provision and key-bind handlers ignore events from a bind
        // that is still in progress.
        binding = false
        onDiscoverResponse = onResult
        onDiscoverFinish = onFinish

        /**
         * clear discovered device(AdvertisingDevice) list
         */
        discoveredDeviceList.clear()

        bindDeviceRetryCount = 0

        // Clear the provision failure cache when scanning
        cacheFailedDeviceList.clear()
        manager.sigMeshBasic.startScan(timeout)
    }

    /**
     * Clears the discovery and bind callbacks and the discovering flag, but keeps the discovered
     * set, so bindDevice can still pick from the last scan. binding is not changed, so a running
     * bind continues, now without result or finish callbacks.
     */
    override fun stopDiscoverDevice() {
        onDiscoverResponse = null
        onDiscoverFinish = null
        onBindFinishCallback = null
        onBindFailSingleCallback = null
        onBindResultSingleCallback = null
        onBindResultCallback = null
        onBindFailCallback = null
        onCloudConfirmCallback = null
        manager.sigMeshBasic.idle(false)
        discovering = false
    }

    /**
     * Binds one discovered device, and a call made while binding is true returns at once with no
     * callback. extraInfo may carry unicastAddress, which must be an Int or the call ends with
     * Error, and the modelIdList, pubSetModelIds and pubSetPeriods lists. The heartbeat policy is
     * stopped for the bind and started again on the early exits that follow it.
     */
    override fun bindDevice(
        deviceId: String,
        extraInfo: Map<String, Any>?,
        onResult: (DeviceListBean) -> Unit,
        onFail: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
        onCloudConfirm: ((params: Map<String, Any>?, promise: Promise) -> Unit)?
    ) {
        if (!manager.checkIfBleAvailable(onFinish)) {
            return
        }

        logd(TAG, "bindDevice deviceId:$deviceId binding:$binding")

        if (binding) {
            return
        }

        if (manager.configs.heartbeatEnable)
            manager.onlineStatePolicy?.onShouldStop()

        onBindResultSingleCallback = onResult
        onBindFailSingleCallback = onFail
        onBindFinishCallback = onFinish
        onCloudConfirmCallback = onCloudConfirm

        toBindDeviceList.clear()
        // Ids are compared after applying convertMacToId to each advertised MAC, and only devices
        // in the current discovered set can match.
        val bindDevice = discoveredDeviceList.firstOrNull { convertMacToId(it.device.address) == deviceId }
        // -1 means no address was given; nextProvision allocates an address for any value of 0 or
        // below.
        var newId = -1
        if (extraInfo != null && extraInfo.containsKey("unicastAddress")) {
            try {
                // A value that is not an Int, such as a Long or null, throws here. The catch
                // restarts the heartbeat policy, reports Error and abandons the bind.
                newId = extraInfo["unicastAddress"] as Int
            } catch (e: Exception) {
                e.printStackTrace()
                if (manager.configs.heartbeatEnable)
                    manager.onlineStatePolicy?.onShouldStart()
                onFinish?.invoke(FinishStates.Error.state)
                return
            }
        }

        // Optional model id lists for provisioning and status publication
        if (extraInfo != null) {
            // The is List<*> check guards only the container; the element types are not checked at
            // this point.
            if (extraInfo.containsKey("modelIdList") && extraInfo["modelIdList"] is List<*>) {
                try {
                    modelIds.clear()
                    modelIds.addAll(extraInfo["modelIdList"] as List<Int>)
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFinish?.invoke(FinishStates.Error.state)
                }
            }

            if (extraInfo.containsKey("pubSetModelIds") && extraInfo["pubSetModelIds"] is List<*>) {
                try {
                    pubSetModelIds.clear()
                    pubSetModelIds.addAll(extraInfo["pubSetModelIds"] as List<Int>)
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFinish?.invoke(FinishStates.Error.state)
                }
            }

            if (extraInfo.containsKey("pubSetPeriods") && extraInfo["pubSetPeriods"] is List<*>) {
                try {
                    pubSetPeriods.clear()
                    pubSetPeriods.addAll(extraInfo["pubSetPeriods"] as List<Int>)
                } catch (e: Exception) {
                    e.printStackTrace()
                    onFinish?.invoke(FinishStates.Error.state)
                }
            }
        }

        // onBindFinishCallback was just set to onFinish, so the caller receives DeviceNotFound.
        if (bindDevice == null) {
            if (manager.configs.heartbeatEnable)
                manager.onlineStatePolicy?.onShouldStart()
            onBindFinishCallback?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // The queue holds only this device, so nextProvision runs one provisioning and then either
        // finishes or retries it.
        toBindDeviceList.add(UnprovisionedDevice(bindDevice, newId))
        // binding must be set before nextProvision is called, because nextProvision returns
        // immediately when it is false.
        binding = true
        discovering = false
        bindMode = MODE_SINGLE
        nextProvision()
    }


    /**
     * Binds several discovered devices in one run and reports each result and failure as a
     * one-element list. It follows the single-device form, except that addresses come from
     * newIdList, which is indexed like deviceIds.
     */
    override fun bindDevice(
        deviceIds: List<String>,
        extraInfo: Map<String, Any>?,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
        onCloudConfirm: ((params: Map<String, Any>?, promise: Promise) -> Unit)?
    ) {
        if (!manager.checkIfBleAvailable(onFinish)) {
            return
        }

        logd(TAG, "bindDevice deviceIds:$deviceIds binding:$binding")

        if (binding) {
            return
        }

        if (manager.configs.heartbeatEnable)
            manager.onlineStatePolicy?.onShouldStop()

        onBindResultCallback = onResult
        onBindFailCallback = onFail
        onBindFinishCallback = onFinish
        onCloudConfirmCallback = onCloudConfirm

        toBindDeviceList.clear()

        // The queue order follows the discovered HashSet's iteration order, not the order of
        // deviceIds.
        val bindDevices = discoveredDeviceList.filter { itor -> deviceIds.contains(convertMacToId(itor.device.address)) }

        var newIds = emptyList<Int>()
        // Each device takes the id at its own index in deviceIds. A device whose index has no id
        // is not queued: for example, 3 requested devices with 2 ids queue the first 2.
        if (extraInfo != null && extraInfo.containsKey("newIdList")) {
            try {
                newIds = extraInfo["newIdList"] as List<Int>
            } catch (e: Exception) {
                e.printStackTrace()
                if (manager.configs.heartbeatEnable)
                    manager.onlineStatePolicy?.onShouldStart()
                onFinish?.invoke(FinishStates.Error.state)
                return
            }
        } else {
            // Without newIdList every device gets -1, so each address is allocated in
            // nextProvision.
            newIds = Array(deviceIds.size) { -1 }.toList()
        }

        if (bindDevices.isEmpty()) {
            if (manager.configs.heartbeatEnable)
                manager.onlineStatePolicy?.onShouldStart()
            onBindFinishCallback?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        // An empty newIdList ends the bind with NoEnoughAddress. If the list is non-empty but no
        // device's index fits in it, the queue stays empty, and nextProvision finishes with Finish
        // when the failure cache is empty.
        if (newIds.isNotEmpty()) {
            for (bindDevice in bindDevices) {
                val i = deviceIds.indexOf(convertMacToId(bindDevice.device.address))
                // indexOf returns the first match in deviceIds, so a repeated id reuses the
                // address at the first index.
                if (i < newIds.size) toBindDeviceList.add(UnprovisionedDevice(bindDevice, newIds[i]))
            }

            binding = true
            discovering = false
            bindMode = MODE_MULTI
            nextProvision()
        } else {
            if (manager.configs.heartbeatEnable)
                manager.onlineStatePolicy?.onShouldStart()
            onFinish?.invoke(FinishStates.NoEnoughAddress.state)
        }
    }

    /**
     * Removes mesh devices that the manager knows. Only entries whose id is listed and whose
     * network flags mark them as SIG mesh are used. Their idInt values are the unicast addresses
     * handed to WrapKickoutTask, which is started with runTask. The first lambda receives an
     * address list and treats only the devices with those addresses as removed; the second
     * forwards the finish code.
     */
    override fun unbindDevice(
        deviceIds: List<String>,
        onResult: (List<DeviceListBean>) -> Unit,
        onFail: ((List<String>) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        if (!manager.checkIfBleAvailable(onFinish)) {
            return
        }

        // Kick-out needs a live mesh connection, so a disconnected manager fails at once with
        // Disconnected.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }

        val unbindDevices =
            manager.deviceList.filter { it: DeviceListBean -> deviceIds.contains(it.deviceId) }
                .filter { NetFlag.isSigMeshSp(it.networkFlags) }
        if (unbindDevices.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

		// Devices without an idInt drop out here, so they are neither kicked out nor reported.
		val unbindAddressList = unbindDevices.map { it.idInt }.filterNotNull().toList()
		WrapKickoutTask(unbindAddressList, { addressList ->
			val unbindDevices2 =
				unbindDevices.filter { itor -> addressList.contains(itor.idInt) }

			// The module service and the BLE layer's node records are both updated for the removed
			// devices before onResult, and then auto-connect filtering runs again.
			if (manager.moduleDeviceService != null) {
				manager.moduleDeviceService!!.removeDevices(unbindDevices2.map { it.deviceId }
					.filterNotNull().toList())
			}

			unbindDevices2.forEach {
				it.idInt?.let { address -> manager.sigMeshBasic.removeNodeInfo(address) }
			}

			onResult(unbindDevices2)
			manager.doFilterAutoConnect()
		}, {
			logd(TAG, "unbindDevices onFinish it:$it")
			onFinish?.invoke(it)
		}).runTask()
    }

    /**
     * Removes one device by id through WrapRepeatKickoutTask, which gets the context held by
     * contextRef and the device's unicast address. The success lambda receives that address, drops
     * the device from the module service, reports it, removes its node info and reruns
     * auto-connect filtering.
     */
    override fun unbindDevice(
        deviceId: String,
        onResult: (DeviceListBean) -> Unit,
        onFail: ((String) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        if (!manager.checkIfBleAvailable(onFinish)) {
            return
        }

        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }

        val unbindDevice = manager.deviceList.find { itor -> itor.deviceId == deviceId }
        if (unbindDevice == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        // idInt is the unicast address. A device without one cannot be addressed, so the call ends
        // with Error.
        val unbindAddress = unbindDevice.idInt
        if (unbindAddress == null) {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }

        WrapRepeatKickoutTask(
            manager.contextRef.get(),
            unbindAddress,
            { unicastAddr ->
                if (manager.moduleDeviceService != null)
                    // The device was found by a deviceId equal to a non-null String, so deviceId!!
                    // cannot fail here.
                    manager.moduleDeviceService!!.removeDevices(listOf(unbindDevice.deviceId!!))

                onResult(unbindDevice)
                manager.sigMeshBasic.removeNodeInfo(unicastAddr)
                manager.doFilterAutoConnect()
            },
            {
                logd(TAG, "unbindDevice onFinish it$it")
                onFinish?.invoke(it)
            }).runTask()
    }

    /**
     * Routes scan events to their handlers; any other type is ignored.
     */
    internal fun onScanEvent(event: ScanEvent) {
        logd(TAG, "onScanEvent " + event.type)
        when (event.type) {
            "com.telink.sig.mesh.ScanEvent.LE_SCAN" -> onLeScan(event.advertisingDevice)
            "com.telink.sig.mesh.ScanEvent.SCAN_FAIL" -> onLeScanFail()
            "com.telink.sig.mesh.ScanEvent.SCAN_TIMEOUT" -> onLeScanTimeout()
            else -> {
            }
        }
    }

    /**
     * Routes provisioning and key-bind outcomes to their handlers. MESH_EMPTY is registered but
     * lands in the empty branch, like any other unlisted type.
     */
    internal fun onMeshEvent(event: MeshEvent) {
        logd(TAG, "onMeshEvent " + event.type)
        when (event.type) {
            "com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_SUCCESS" -> onKeyBindSuccess(event.deviceInfo)
            "com.telink.sig.mesh.PROVISION_FAIL" -> onProvisionFail(event.deviceInfo)
            "com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_FAIL" -> onKeyBindFail(event.deviceInfo)
            "com.telink.sig.mesh.PROVISION_SUCCESS" -> onProvisionSuccess(event.deviceInfo)
            else -> {
            }
        }
    }

    /**
     * An event without notificationInfo is dropped entirely, including for the running tasks.
     * Every other notification goes to each task from getTaskList after the type switch.
     */
    internal fun onNotificationEvent(event: NotificationEvent) {
        if (event.notificationInfo == null) return
        when (event.type) {
            "com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM" -> onKickOutConfirm(event)
            else -> {
            }
        }
        getTaskList().forEach { task -> task.onMessageEvent(event) }
    }

    /**
     * Works only while discovering is true. Every advertisement that parses is reported, including
     * repeats from an address already seen, so callers may receive the same device many times. The
     * discovered set keeps only the first advertisement per address, matched by address string.
     */
    private fun onLeScan(advDevice: AdvertisingDevice) {
        // Serializes the whole advertisement with a new Gson instance for every scan result.
        logd(TAG, "onLeScan: discovering:$discovering " + Gson().toJson(advDevice))
        if (!discovering) return

        // Check if the device list already contains the current device
        val foundOne = discoveredDeviceList.firstOrNull { it.device.address == advDevice.device.address }
        val deviceListBean = deviceBeanFromAdv(advDevice)

        deviceListBean?.let { onDiscoverResponse?.invoke(listOf(deviceListBean)) }

        if (foundOne == null) {
            discoveredDeviceList.add(advDevice)
        }
    }

    /**
     * The discovering guard lets only the first end-of-scan event report. Clearing the callbacks
     * afterwards also keeps a later scan result from reaching them.
     */
    private fun onLeScanTimeout() {
        if (!discovering) return
        discovering = false
        onDiscoverFinish?.invoke(FinishStates.Finish.state)
        onDiscoverResponse = null
        onDiscoverFinish = null
    }

    /**
     * Same as a timeout, but reports BluetoothError.
     */
    private fun onLeScanFail() {
        if (!discovering) return
        discovering = false
        onDiscoverFinish?.invoke(FinishStates.BluetoothError.state)
        onDiscoverResponse = null
        onDiscoverFinish = null
    }

    /**
     * Provisioning succeeded, and key binding follows. The device is matched against the queue by
     * MAC address, ignoring case. An unmatched success calls nextProvision, which starts again
     * with whatever head is still queued.
     */
    private fun onProvisionSuccess(deviceInfo: DeviceInfo) {
        logd(
            TAG,
            "onProvisionSuccess deviceInfo: " + deviceInfo.macAddress + " " + deviceInfo.meshAddress
        )

        // If not binding, return directly
        if (!binding) return

        val needRemoveDeviceInfo =
            toBindDeviceList.firstOrNull { it -> it.device.address.uppercase() == deviceInfo.macAddress.uppercase() }

        if (needRemoveDeviceInfo == null) {
            nextProvision()
            return
        }

        // The device stays in provisionSuccessLst until key binding succeeds or fails; endFunction
        // clears whatever is left.
        provisionSuccessLst.add(deviceInfo)

        // Remove handled devices
        toBindDeviceList.remove(needRemoveDeviceInfo)

        // currentProvisionDevice is the bean nextProvision parsed for the queue head, so this step
        // relies on the success belonging to that head. A null bean makes keybindHandle do
        // nothing.
        keybindHandle(currentProvisionDevice, deviceInfo)
    }

    /**
     * Marks the BLE layer idle even when no bind is active. A queued device is removed and, while
     * the round count is below BIND_RETRY_MAX, moved to the failure cache for the next round;
     * otherwise the failure is reported through the callback for bindMode. nextProvision runs in
     * either case.
     */
    private fun onProvisionFail(deviceInfo: DeviceInfo) {
        logd(TAG, "onProvisionFail " + deviceInfo.macAddress + " " + deviceInfo.meshAddress)

        manager.sigMeshBasic.idle(true)

        // If not binding, return directly
        if (!binding) return

        currentProvisionDevice = null

        val needRemoveDeviceInfo =
            toBindDeviceList.firstOrNull { it -> it.device.address.uppercase() == deviceInfo.macAddress.uppercase() }
        if (needRemoveDeviceInfo != null) {
            logd(TAG, "onProvisionFail device not null")
            // Remove handled devices
            toBindDeviceList.remove(needRemoveDeviceInfo)

            if (bindDeviceRetryCount < BIND_RETRY_MAX) {
                // Removing before adding keeps a single cache entry for an equal device, placed at
                // the end.
                cacheFailedDeviceList.remove(needRemoveDeviceInfo)
                cacheFailedDeviceList.add(needRemoveDeviceInfo)
            } else {
                if (bindMode == MODE_MULTI)
                    onBindFailCallback?.invoke(listOf(convertMacToId(deviceInfo.macAddress)))
                else
                    onBindFailSingleCallback?.invoke(convertMacToId(deviceInfo.macAddress))
            }
        }
        nextProvision()
    }

    /**
     * Key binding finished, so the device is reported as bound and the next queued device starts.
     * Only a device still in the discovered set is reported; without a match the method ends with
     * no callback and no nextProvision call.
     */
    private fun onKeyBindSuccess(deviceInfo: DeviceInfo) {
        logd(TAG, "onKeyBindSuccess " + deviceInfo.macAddress + " " + deviceInfo.meshAddress)

        // If not binding, return directly
        if (!binding) return

        // Moves previousMaxAddress to the node's last element address. Example: meshAddress 5 with
        // elementCnt 3 gives 5 + 2 = 7, while elementCnt 1 or 0 gives 5.
        previousMaxAddress = deviceInfo.meshAddress + if ((deviceInfo.elementCnt - 1) <= 0) 0 else (deviceInfo.elementCnt - 1)

        // Remove handled devices
        provisionSuccessLst.remove(deviceInfo)

        val discoveredDevice =
            discoveredDeviceList.firstOrNull { it.device.address.uppercase() == deviceInfo.macAddress.uppercase() }

        if (discoveredDevice != null) {
            // Once the device is removed from the discovered set, binding it again needs a new
            // scan to find it.
            discoveredDeviceList.remove(discoveredDevice)
            var deviceListBeanFromAdv = deviceBeanFromAdv(discoveredDevice)
            var deviceListBeanFromInfo = deviceBeanFromInfo(deviceInfo)

            logd(TAG, "onKeyBindSuccess discoveredDevice $discoveredDevice \ndeviceListBeanFromAdv:$deviceListBeanFromAdv \ndeviceListBeanFromInfo:$deviceListBeanFromInfo")

            // When either parse fails, the device is reported as failed and the next provision
            // starts.
            if (deviceListBeanFromAdv == null || deviceListBeanFromInfo == null) {
                if (bindMode == MODE_MULTI)
                    onBindFailCallback?.invoke(listOf(convertMacToId(deviceInfo.macAddress)))
                else
                    onBindFailSingleCallback?.invoke(convertMacToId(deviceInfo.macAddress))
                nextProvision()
                return
            }

            // The reported device combines the bean parsed from the DeviceInfo with the bean
            // parsed from the advertisement.
            val device = DeviceDescriptor().merge(deviceListBeanFromInfo!!, deviceListBeanFromAdv!!)

            logd(TAG, "onKeyBindSuccess device.state : ${Gson().toJson(device.states)}")

            logd(TAG, "onKeyBindSuccess heartbeatEnable:${manager.configs.heartbeatEnable} isOnlineStatusSupported:${FeatureFlag.isOnlineStatusSupported(device.featureFlag)}")

            // Heartbeat setup runs only when heartbeat is enabled and the device's feature flag
            // lacks online-status support. Reporting, addDevices and nextProvision then wait for
            // configHeartbeat's callback, whose success flag is ignored. The return keeps the
            // plain path below from reporting the device a second time.
            if (manager.configs.heartbeatEnable && !FeatureFlag.isOnlineStatusSupported(device.featureFlag)) {
                configHeartbeat(device, deviceInfo) {
                    if (bindMode == MODE_MULTI)
                        onBindResultCallback?.invoke(listOf(device))
                    else
                        onBindResultSingleCallback?.invoke(device)

                    manager.moduleDeviceService?.addDevices(listOf(device))

                    nextProvision()
                }
                return
            }

            if (bindMode == MODE_MULTI)
                onBindResultCallback?.invoke(listOf(device))
            else
                onBindResultSingleCallback?.invoke(device)

            // Reported devices are also added to the module device service when one exists.
            if (manager.moduleDeviceService != null)
                manager.moduleDeviceService!!.addDevices(listOf(device))

            nextProvision()
        }
    }

    /**
     * Each early exit here calls configCallback(false), so the caller still reports the device and
     * continues; nothing is sent without meshInfo, a strategy block, heartbeat enabled and a known
     * heartbeatMethod. Otherwise the GENERIC method uses ConfigHeartbeatPublishBlock and SIMULATED
     * uses ConfigStatusReportBlock, and that block is chained with DefaultRemoteStatusPubSetBlock.
     */
    private fun configHeartbeat(
        device: DeviceListBean,
        deviceInfo: DeviceInfo,
        configCallback: (success: Boolean) -> Unit
    ) {
        logd(TAG, "configHeartbeat use method:${manager.configs.heartbeatMethod}")
        if (manager.meshInfo == null) {
            configCallback(false)
            return
        }

        val meshInfo = manager.meshInfo!!

        val block = statusPubSetStrategy.process(deviceInfo)

        if (block == null) {
            configCallback(false)
            return
        }
        // The return inside this if expression leaves configHeartbeat itself, not only the
        // expression.
        val configStatusReportBlock: ((() -> Unit) -> Unit)? =
            if (!manager.configs.heartbeatEnable) {
                configCallback(false)
                return
            } else {
                logd(TAG, "configHeartbeat configStatusReportBlock:")
                when (manager.configs.heartbeatMethod) {
                    Configuration.HeatBeatMethod.GENERIC.methodId -> ConfigHeartbeatPublishBlock(
                        device
                    )

                    Configuration.HeatBeatMethod.SIMULATED.methodId -> ConfigStatusReportBlock(
                        this@ProvisionerDelegate,
                        device,
                        block,
                        meshInfo
                    )

                    else -> null
                }
            }

        // A heartbeatMethod other than GENERIC or SIMULATED yields null and fails here.
        if (configStatusReportBlock == null) {
            configCallback(false)
            return
        }

        val pubSetCallback: ((() -> Unit) -> Unit) = DefaultRemoteStatusPubSetBlock(
            this@ProvisionerDelegate,
            device,
            meshInfo,
        )

        val callback: (() -> Unit) = ConfigHeartbeatCallback(configCallback)
        // The report block is followed by the vendor status publication, whose end forwards to
        // configCallback. The caller in onKeyBindSuccess ignores the success flag.
        configStatusReportBlock.invoke { pubSetCallback.invoke(callback) }
    }

    /**
     * Key binding failed, so the device is reported as failed at once, with no retry round, and
     * the next device starts. In MODE_MULTI the reported id is the parsed bean's deviceId, and
     * nothing is reported if parsing fails. MODE_SINGLE reports the id derived from the MAC
     * address.
     */
    private fun onKeyBindFail(deviceInfo: DeviceInfo) {
        logd(
            TAG,
            "onKeyBindFail " + deviceInfo.macAddress + " " + deviceInfo.meshAddress + " binding:$binding"
        )
        // As in onProvisionFail, the BLE layer is set idle before the binding check.
        manager.sigMeshBasic.idle(true)

        // If not binding, return directly
        if (!binding) return

        currentProvisionDevice = null

        // Remove handled devices
        provisionSuccessLst.remove(deviceInfo)

        var deviceListBeanFromInfo = deviceBeanFromInfo(deviceInfo)

        if (bindMode == MODE_MULTI) {
            deviceListBeanFromInfo?.let { onBindFailCallback?.invoke(listOf(it.deviceId!!)) }
        } else {
            onBindFailSingleCallback?.invoke(convertMacToId(deviceInfo.macAddress))
        }

        nextProvision()
    }

    /**
     * Drives the bind queue: each call either ends the bind or starts provisioning the queue head.
     * It is re-entered from every success, failure and skip path. The head is only peeked here;
     * onProvisionSuccess, onProvisionFail and the failure path in provisionHandle are what remove
     * it.
     */
    private fun nextProvision() {
        logd(TAG, "nextProvision size:" + toBindDeviceList.size + " mode :" + bindMode + " binding:$binding")

        if (!binding) return

        binding = true

        // With Bluetooth off, the counter, the cache, the queue and both flags are reset, and
        // BluetoothDisabled is reported.
        if (!manager.bluetoothEnabled) {
            bindDeviceRetryCount = 0
            cacheFailedDeviceList.clear()
            toBindDeviceList.clear()
            binding = false
            discovering = false
            onBindFinishCallback?.invoke(FinishStates.BluetoothDisabled.state)
            return
        }

        // Common end of a bind. The heartbeat policy restarts only when the manager already knows
        // devices, the finish state is sent once, and then all bind callbacks are cleared so later
        // events cannot report into them.
        val endFunction: (FinishStates) -> Unit = {
            provisionSuccessLst.clear()
            binding = false
            if (manager.deviceList.isNotEmpty()) {
                logd(TAG, "nextProvision empty onShouldStart")
                if (manager.configs.heartbeatEnable)
                    manager.onlineStatePolicy?.onShouldStart()
            }
            onBindFinishCallback?.invoke(it.state)
            onBindFinishCallback = null
            onBindFailSingleCallback = null
            onBindFailCallback = null
            onBindResultCallback = null
            onBindResultSingleCallback = null
        }

        // An empty queue starts the next round from the failure cache. Example with BIND_RETRY_MAX
        // 2: a count of 1 and two cached devices means both are requeued and the count becomes 2.
        // If one fails again it is reported instead of cached, and the next empty queue finishes
        // with Finish and resets the count.
        if (toBindDeviceList.isEmpty()) {
            if (cacheFailedDeviceList.isEmpty() ||
                bindDeviceRetryCount >= BIND_RETRY_MAX
            ) {
                bindDeviceRetryCount = 0
                cacheFailedDeviceList.clear()
                endFunction(FinishStates.Finish)
                return
            } else {
                toBindDeviceList.addAll(cacheFailedDeviceList)
                cacheFailedDeviceList.clear()
                bindDeviceRetryCount++
            }
        }

        // The BLE layer is set idle before each provisioning start, as the failure handlers also
        // do.
        manager.sigMeshBasic.idle(true)
        val device = toBindDeviceList.peek()
        // This may be null if parsing fails; provisionHandle then reports the device as failed and
        // moves on.
        currentProvisionDevice = deviceBeanFromUnprovision(device)

        logd(TAG, "nextProvision startProvision")

        // Positive addresses from extraInfo are used as given. An allocated address is written
        // into the queued object, so a device retried from the cache keeps the address of its
        // first attempt.
        if (device.unicastAddress <= 0) {
            // Allocation needs the provisioner's unicast range, so without an initialized
            // provisioner the bind ends with NotReady.
            if (!manager.provisionerHolder.provisionerInitialized) {
                toBindDeviceList.clear()
                provisionSuccessLst.clear()
                binding = false
                discovering = false
                onBindFinishCallback?.invoke(FinishStates.NotReady.state)
                return
            }

            // allocatedUnicastRange holds hex strings. Example: lowAddress "0001" and highAddress
            // "03FF" give 1..1023. A missing or unparsable bound becomes 0, and no range at all
            // uses 1..0x7FFF, the full Bluetooth mesh unicast range.
            val allocatedUnicastRange = manager.provisionerHolder.provisioner.allocatedUnicastRange
            var range: IntRange
            if (allocatedUnicastRange == null) {
                range = 1..0x7FFF
            } else {
                try {
                    range = IntRange(
                        allocatedUnicastRange.lowAddress?.toIntOrNull(16) ?: 0,
                        allocatedUnicastRange.highAddress?.toIntOrNull(16) ?: 0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    range = 1..0x7FFF
                }
            }
            logd(TAG, "nextProvision startProvision stringRange:$allocatedUnicastRange range:$range")
            // The lowest address in the range is excluded from allocation; with 1..1023, address 1
            // is never handed out.
            val exc = arrayListOf<Int>()
            exc.add(range.first)

            // Allocates the next free address with the Increase strategy. It considers only the
            // real device types in the manager's list, the range, the exclusion and
            // previousMaxAddress. A null result means no address is left.
            val unicastAddress = MeshAddressGenHelper.with(
                manager.deviceList.filter { DeviceType.isRealDeviceType(it.type)}
            )
                .inRange(range)
                .except(exc)
                .previousMaxAddress(previousMaxAddress)
                .useStrategy(MeshAddressGenStrategies.Increase)
                .requestNext()

            logd(
                TAG,
                "nextProvision startProvision Alloc unicastAddress:$unicastAddress"
            )

            // Running out of addresses ends the whole bind, not just this device.
            if (unicastAddress == null) {
                endFunction(FinishStates.NoEnoughAddress)
                return
            } else {
                device.unicastAddress = unicastAddress
                // Saved under the key that init reads, so previousMaxAddress in a later session
                // starts from this allocation.
                SpUtils.save(manager.contextRef.get(), "currentUnicastAddress", unicastAddress)
            }
        }

        logd(TAG, "nextProvision startProvision " + device.device.address + " " + device.unicastAddress)
        // Provisioning round count; the first pass counts as round 1
        if (bindDeviceRetryCount == 0) bindDeviceRetryCount++

        provisionHandle(currentProvisionDevice, device)
    }

    /**
     * Starts provisioning one queued device. Without meshInfo or a parsed bean, the device is
     * removed, reported as failed without a retry, and the next one starts; removing it keeps
     * nextProvision from peeking it again. The completion callback only logs, so the queue
     * advances only through the PROVISION_SUCCESS and PROVISION_FAIL handlers.
     */
    private fun provisionHandle(
        deviceListBean: DeviceListBean?,
        unprovisionedDevice: UnprovisionedDevice
    ) {
        val mesh = manager.meshInfo

        if (mesh == null || deviceListBean == null) {
            toBindDeviceList.remove(unprovisionedDevice)
            val failedId = convertMacToId(unprovisionedDevice.device.address)
            if (bindMode == MODE_MULTI)
                onBindFailCallback?.invoke(listOf(failedId))
            else
                onBindFailSingleCallback?.invoke(failedId)
            nextProvision()
            return
        }

        if (mesh != null) {
            // Formatted for the log only.
            val ivIndex = String.format("%02x", mesh.ivIndex)
            logd(TAG, "provisionHandle ivIndex:$ivIndex mesh:$mesh")

            if (deviceListBean != null) {
                logd(TAG, "provision it.featureFlag : ${deviceListBean.featureFlag}")
                // Fast-provision and fast-bind devices both request FAST_BIND, and getProvisioner
                // turns any flag into NONE when fast bind is disabled.
                var provisioner = if (FeatureFlag.isFastProvisionSupported(deviceListBean.featureFlag))
                {
                    getProvisioner(
                        FeatureFlag.FAST_BIND,
                        mesh,
                        unprovisionedDevice.unicastAddress
                    )
                }else if(FeatureFlag.isFastBindSupported(deviceListBean.featureFlag))
                {
                    getProvisioner(
                        FeatureFlag.FAST_BIND,
                        mesh,
                        unprovisionedDevice.unicastAddress
                    )
                }
                else
                {
                    getProvisioner(
                        FeatureFlag.NONE,
                        mesh,
                        unprovisionedDevice.unicastAddress
                    )
                }
                provisioner.startProvision(
                    unprovisionedDevice, unprovisionedDevice.unicastAddress
                ) { provisioningDevice, result ->
                    logd(TAG, "compositionData --  provisionResult : " + Gson().toJson(provisioningDevice))
                }
            }

        }
    }

    /**
     * Starts key binding for a node that was just provisioned. With no meshInfo or no bean,
     * nothing happens: no key binding and no nextProvision call. Devices without fast flags use
     * the default provisioner. Fast devices use FAST_BIND only when stored composition data exists
     * for their model; that data is attached to deviceInfo as a NodeInfo.
     */
    private fun keybindHandle(deviceListBean: DeviceListBean?, deviceInfo: DeviceInfo) {
        val mesh = manager.meshInfo
        if (mesh != null) {
            logd(TAG, "keybindHandle do startKeyBind: " + deviceInfo.macAddress + " deviceListBean:$deviceListBean \ndeviceInfo:$deviceInfo")

            if (deviceListBean != null) {
                var provisioner: IProvisioner<UnprovisionedDevice, DeviceInfo>
                if (!FeatureFlag.isFastProvisionSupported(deviceListBean.featureFlag) &&
                    !FeatureFlag.isFastBindSupported(deviceListBean.featureFlag)
                ) {
                    logd(TAG, "keybindHandle FeatureFlag.NONE")
                    provisioner = getProvisioner(
                        FeatureFlag.NONE,
                        mesh,
                        deviceInfo.meshAddress
                    )
                } else {
                    logd(TAG, "keybindHandle FeatureFlag.FAST_BIND")

                    // Known composition data lets the fast-bind provisioner skip fetching it from the device
                    val cpsData = findCpsData(
                        ModelMap.fromName(deviceListBean.deviceInfo?.hwModel).id,
                        deviceListBean.deviceInfo?.modelId
                    )
                    logd(TAG, "keybindHandle cpsData :$cpsData")
                    if (cpsData == null) {
                        provisioner = getProvisioner(
                            FeatureFlag.NONE,
                            mesh,
                            deviceInfo.meshAddress
                        )
                    }else{
                        // The NodeInfo carries the node address, the element count, the device key
                        // and the composition data parsed from the stored bytes, with cpsDataLen
                        // set to the length of those bytes.
                        val nodeInfo = NodeInfo()
                        nodeInfo.nodeAdr = deviceInfo.meshAddress
                        nodeInfo.elementCnt = deviceInfo.elementCnt
                        nodeInfo.deviceKey = deviceInfo.deviceKey
                        nodeInfo.cpsData =
                            NodeInfo.CompositionData.from(cpsData.second as ByteArray)
                        nodeInfo.cpsDataLen = (cpsData.second as ByteArray).size
                        deviceInfo.nodeInfo = nodeInfo
                        provisioner = getProvisioner(
                            FeatureFlag.FAST_BIND,
                            mesh,
                            deviceInfo.meshAddress
                        )
                    }
                }
                provisioner.startKeyBind(deviceInfo, KeybindHandleCallback)
            }
        }
    }

    /**
     * Builds a provisioner that carries the mesh network and app keys with their indexes, the IV
     * update flag, the IV index and the node address. Only FAST_BIND yields FastBindProvisoner;
     * FAST_PROVISION, NONE and any other flag yield DefaultProvisoner.
     */
    private fun getProvisioner(
        flag: FeatureFlag,
        mesh: MeshInfo,
        address: Int
    ): IProvisioner<UnprovisionedDevice, DeviceInfo> {
        logd(
            TAG,
            "getProvisioner mesh:$mesh flag : $flag address : $address"
        )
        // This local shadows the flag parameter.
        val flag = if(FAST_BIND_ENABLE)flag else FeatureFlag.NONE
        return when (flag) {
            FeatureFlag.FAST_PROVISION -> DefaultProvisoner(
                mesh.netKey, mesh.netKeyIndex, mesh.appKey, mesh.appKeyIndex,
                mesh.ivUpdateFlag, mesh.ivIndex, address
            )

            FeatureFlag.FAST_BIND -> FastBindProvisoner(
                mesh.netKey, mesh.netKeyIndex, mesh.appKey, mesh.appKeyIndex,
                mesh.ivUpdateFlag, mesh.ivIndex, address
            )

            FeatureFlag.NONE -> DefaultProvisoner(
                mesh.netKey, mesh.netKeyIndex, mesh.appKey, mesh.appKeyIndex,
                mesh.ivUpdateFlag, mesh.ivIndex, address
            )

            else -> DefaultProvisoner(
                mesh.netKey, mesh.netKeyIndex, mesh.appKey, mesh.appKeyIndex,
                mesh.ivUpdateFlag, mesh.ivIndex, address
            )
        }
    }

    /**
     * The three helpers differ only in the input type handed to the parser.
     */
    private fun deviceBeanFromAdv(deviceInfo: AdvertisingDevice): DeviceListBean? {
        return deviceInfoParser.parse(deviceInfo)
    }

    private fun deviceBeanFromInfo(deviceInfo: DeviceInfo): DeviceListBean? {
        return deviceInfoParser.parse(deviceInfo)
    }

    private fun deviceBeanFromUnprovision(device: UnprovisionedDevice): DeviceListBean? {
        return deviceInfoParser.parse(device)
    }

    /**
     * The body is empty, but KICK_OUT_CONFIRM events still reach the running tasks through
     * onNotificationEvent.
     */
    private fun onKickOutConfirm(event: NotificationEvent) {
    }

	/**
	 * The remaining Manager members pass straight through to manager, except changeConfig(Map),
	 * whose body is empty.
	 */
	override fun addCommandListener(onCommand: (params: Map<String, Any>) -> Unit) {
		manager.addCommandListener(onCommand)
	}

	override fun addConnStateListener(onStateChange: (connState: ConnState, params: Map<String, Any>) -> Unit) {
		manager.addConnStateListener(onStateChange)
	}

	override fun addDeviceToGroup(
		deviceIds: List<String>,
		groupId: String?,
		extraInfo: Map<String, Any>?,
		onResult: ((DeviceListBean) -> Unit)?,
		onFinish: ((Int) -> Unit)?
	) {
		manager.addDeviceToGroup(deviceIds, groupId, extraInfo, onResult, onFinish)
    }

	override fun addStateProvideListener(state: (List<DeviceListBean>) -> Unit) {
		manager.addStateProvideListener(state)
	}

	override fun autoConnect(deviceId: String?) {
		manager.autoConnect(deviceId)
	}

	override fun changeConfig(configuration: ShareConfiguration) {
		manager.changeConfig(configuration)
	}

	/**
	 * Map-based configuration changes are ignored here.
	 */
	override fun changeConfig(configInfo: Map<String, Any>) {
    }

	override fun connectWlan(
		deviceId: String?,
		map: Map<String, Any>,
		onSuccess: (DeviceListBean) -> Unit,
		onFail: ((errOrFinishCode: Int) -> Unit)?
	) {
		manager.connectWlan(deviceId, map, onSuccess, onFail)
	}

	override fun disconnect() {
		manager.disconnect()
	}

	/**
	 * Read from the manager on each access; the unbind methods check the same value.
	 */
	override val connected: Boolean
		get() = manager.connected

	override val controller: Controller
		get() = manager.controller

	override val otaHandler: OtaHandler
		get() = manager.otaHandler

	/**
	 * This overload only forwards. Unlike the Map-based init, it neither registers this delegate's
	 * event listeners nor restores previousMaxAddress.
	 */
	override fun init(
		context: Context,
		configuration: ShareConfiguration?,
		onInitState: ((InitState) -> Unit)?
	) {
		manager.init(context, configuration, onInitState);
	}

	override fun onAppInActive() {
		manager.onAppInActive()
	}

	override fun onAppInBackground() {
		manager.onAppInBackground()
	}

	override fun removeCommandListener(onCommand: (params: Map<String, Any>) -> Unit) {
		manager.removeCommandListener(onCommand)
	}

	override fun removeConnStateListener(onStateChange: (connState: ConnState, params: Map<String, Any>) -> Unit) {
		manager.removeConnStateListener(onStateChange)
	}

	override fun removeDeviceFromGroup(
		deviceIds: List<String>,
		groupId: String,
		extraInfo: Map<String, Any>?,
		onResult: ((DeviceListBean) -> Unit)?,
		onFinish: ((Int) -> Unit)?
	) {
		manager.removeDeviceFromGroup(deviceIds, groupId, extraInfo, onResult, onFinish)
	}

	override fun removeStateProvideListener(state: (List<DeviceListBean>) -> Unit) {
		manager.removeStateProvideListener(state)
	}

	override fun scanWlan(
		deviceId: String?,
		extraParam: Map<String, Any>?,
		onResult: (List<WlanBean>) -> Unit,
		onFinish: ((errOrFinishCode: Int) -> Unit)?
	) {
		manager.scanWlan(deviceId, extraParam, onResult, onFinish)
	}

	override fun smartConfig(
		manufacType: Int,
		extraParam: Map<String, Any>,
		onSuccess: (List<DeviceListBean>) -> Unit,
		onFail: ((errOrFinishCode: Int) -> Unit)?
	) {
		manager.smartConfig(manufacType, extraParam, onSuccess, onFail)
	}

	override fun stopSmartConfig(manufacType: Int) {
		manager.stopSmartConfig(manufacType)
	}
}
