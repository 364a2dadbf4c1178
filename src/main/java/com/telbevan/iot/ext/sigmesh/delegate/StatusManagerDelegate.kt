/*
 * Keeps the device states held by the SigMeshManager in step with status reports from the Telink
 * mesh library, and tells registered listeners which devices changed. init registers one shared
 * event listener. Per-device notifications are parsed by deviceStatusParser and applied one at a
 * time on statusExecutor by handleOnDeviceStatusChange. Bulk online-status payloads go through
 * versionOnlineStatusParser to handleOnlineStatusChange. Applying a report either marks the device
 * mesh-online in its activeFlags or hands it to the current online-state policy, whose own results
 * come back through onOnlineStatesChangeCallback. getAllDeviceStatus requests fresh status from
 * the mesh, and the remaining Manager members forward straight to the manager.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import android.content.Context
import android.util.SparseArray
import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.ConnState
import com.telbevan.iot.api.Controller
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.InitState
import com.telbevan.iot.api.Manager
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.OnlineStateDetector
import com.telbevan.iot.api.OnlineStatePolicy
import com.telbevan.iot.api.OtaHandler
import com.telbevan.iot.api.Promise
import com.telbevan.iot.api.ShareConfiguration
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.ColorBean
import com.telbevan.iot.api.bean.ColorHSLBean
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.api.bean.WlanBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.common.FeatureFlag
import com.telbevan.iot.ext.sigmesh.getTaskList
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.status.AbsOnlineStatePolicy
import com.telbevan.iot.ext.sigmesh.status.DefaultStatusParser
import com.telbevan.iot.ext.sigmesh.status.HeartbeatOnlineStatePolicy
import com.telbevan.iot.ext.sigmesh.status.VersionOnlineStatusParserImpl
import com.telbevan.iot.ext.sigmesh.status.defaultRegister
import com.telbevan.iot.ext.sigmesh.task.GetHslTask
import com.telbevan.iot.ext.sigmesh.task.RemoteStatusGetTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.Event
import com.telink.sig.mesh.event.EventListener
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.event.OnlineStatusEvent
import java.util.ConcurrentModificationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

/**
 * Implements both OnlineStateDetector and Manager. Only the init overload taking a Map wires up
 * this class's own listener and policy; the ShareConfiguration overload further down is forwarded
 * to the manager instead.
 */
class StatusManagerDelegate(private val manager: SigMeshManager) : OnlineStateDetector, Manager {

    /**
     * Every non-null policy assigned here is stored wrapped in OnlineStatePolicyDelegate, so
     * reading the property back gives the wrapper, not the object assigned. Assigning null is
     * ignored and leaves the previous policy in place.
     */
    override var onlineStatePolicy: OnlineStatePolicy? = null
        set(value) {
            logd(TAG, "onlineStatePolicy set")
            if (value != null) {
                field = OnlineStatePolicyDelegate(value);
            }
        }

    private val TAG = "StatusManagerDelegate"

    /**
     * Listeners receive lists of changed devices, often from an executor thread or a coroutine.
     * CopyOnWriteArrayList lets add and remove run while a notification pass iterates the list.
     */
    private val stateProvideList = CopyOnWriteArrayList<((List<DeviceListBean>) -> Unit)>()


    /**
     * Created on first use, so the same instance is passed both to addEventListener in
     * addEventListeners and to removeEventListener in release.
     */
    private val eventListener: EventListener<String> by lazy {
        object : EventListener<String> {
            override fun performed(event: Event<String>?) {
                // Events of any other class, and a null event, fall through without effect.
                when (event) {
                    is NotificationEvent -> {
                        onNotificationEvent(event)
                    }
                    is OnlineStatusEvent -> {
                        onOnlineStatusEvent(event)
                    }
                }
            }
        }
    }

    /**
     * Turns notification params into a StatesBean; the integer key each handler passes through
     * parseStatus selects how the bytes are read.
     */
    internal val deviceStatusParser: StatusParser<StatesBean> = DefaultStatusParser()

    /**
     * Status reports are parsed and applied off the UI thread one at a time, in the order they
     * came, so that an older report of a device never overwrites a newer one.
     */
    private val statusExecutor = Executors.newSingleThreadExecutor()

    /** Runs a status report's task on statusExecutor; an exception is printed, as doAsync does. */
    private fun inOrder(task: () -> Unit) {
        statusExecutor.execute {
            try {
                task()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Built lazily and filled by defaultRegister before first use; in this class it is read by
     * onOnlineStatusEvent.
     */
    internal val versionOnlineStatusParser: VersionOnlineStatusParserImpl by lazy {
        val parser = VersionOnlineStatusParserImpl()
        parser.defaultRegister()
        parser
    }

    /**
     * Registers the listener before a policy exists. The HeartbeatOnlineStatePolicy goes through
     * the setter above, so it gets wrapped and hooked to the manager and to
     * onOnlineStatesChangeCallback. configInfo and onInitState are not read.
     */
    override fun init(context: Context, configInfo: Map<String, Any>?, onInitState: ((InitState) -> Unit)?) {
        addEventListeners()
        onlineStatePolicy = HeartbeatOnlineStatePolicy()
    }

    /**
     * The policy is stopped only when heartbeatEnable is set in the manager's configs.
     */
    override fun release() {
        manager.telinkMeshContext.removeEventListener(eventListener)

        //停止监听当前心跳策略
        if (manager.configs.heartbeatEnable) {
            onlineStatePolicy?.onShouldStop()
        }

    }

    /**
     * Duplicates are kept, so a lambda added twice fires twice per change. Removal needs the same
     * lambda instance and takes out one occurrence.
     */
    override fun addStateProvideListener(state: (List<DeviceListBean>) -> Unit) {
        stateProvideList.add(state)
    }

    override fun removeStateProvideListener(state: (List<DeviceListBean>) -> Unit) {
        stateProvideList.remove(state)
    }

    private val defOnlineStatePolicy: HeartbeatOnlineStatePolicy by lazy {
        HeartbeatOnlineStatePolicy().apply {
            withManager(this@StatusManagerDelegate)
            onStatesChange = onOnlineStatesChangeCallback
        }
    }

    /**
     * Merges the activeFlags each policy result carries into the matching device in
     * manager.deviceList, using NetFlag.addFlags rather than replacing the stored value. Results
     * with no matching device or no activeFlags are skipped. A matched device is still listed when
     * its states is null or its flags already held the reported bits, so listeners can get devices
     * whose state did not change.
     */
    private val onOnlineStatesChangeCallback: (List<DeviceListBean>) -> Unit = { states ->
        logd(TAG, "onOnlineStatesChangeCallback states:${states}")
        var changedList = ArrayList<DeviceListBean>()

        states.forEach { state ->
            val device = manager.deviceList.find { state.deviceId == it.deviceId } ?: return@forEach
            // activeFlags is converted with toInt() before merging; a missing states or missing
            // flags ends this entry.
            val activeFlags = state.states?.activeFlags?.toInt() ?: return@forEach
            device.states?.apply {
                this.activeFlags = NetFlag.addFlags(this.activeFlags, activeFlags)
            }
            changedList.add(device)
        }

        if (changedList.isNotEmpty()) {
            // Every listener receives the same ArrayList instance.
            stateProvideList.forEach {
                it(changedList)
            }
        }
    }

    //修改状态策略
    inner class OnlineStatePolicyDelegate(private val policy: OnlineStatePolicy) : OnlineStatePolicy {

        /**
         * Only AbsOnlineStatePolicy instances get the manager and the change callback. Any other
         * policy still receives the four calls below, but its results never come back through this
         * class.
         */
        init {
            if (policy is AbsOnlineStatePolicy) {
                policy.withManager(manager)
                policy.onStatesChange = onOnlineStatesChangeCallback
            }
        }

        /**
         * All four overrides forward unchanged to the wrapped policy.
         */
        override fun onNewState(device: DeviceListBean) {
            return policy.onNewState(device)
        }

        override fun onShouldStart() {
            return policy.onShouldStart()
        }

        override fun onShouldStop() {
            return policy.onShouldStop()
        }

        override fun onCommandState(state: CommandState) {
            return policy.onCommandState(state)
        }
    }

    /**
     * Reads and applies the array on statusExecutor, so it is ordered with the per-device reports
     * queued by inOrder. Listeners are then called from the coroutine's Dispatchers.Default thread
     * once the executor block has returned.
     */
    private fun handleOnlineStatusChange(statesArray: SparseArray<StatesBean>) {
        GlobalScope.launch {
            logd(TAG, "handleOnlineStatusChange statesArray:${statesArray}")
            val changedList = withContext(statusExecutor.asCoroutineDispatcher()) {
                var changedList = ArrayList<DeviceListBean>()

                // An empty array returns at once. The do-while below reads index 0 before its
                // first test, so it needs at least one entry.
                if (statesArray.size() <= 0) return@withContext changedList

                var index = 0;
                val size = statesArray.size()
                var id: Int
                var states: StatesBean
                // Traced with size 3: entries 0, 1 and 2 are read, and the tests compare 0, 1 and
                // then 2 against size - 1 = 2, so the loop stops after the third read.
                do {
                    // Throws if the SparseArray changes size while being read. The array is not
                    // copied before it is read on statusExecutor.
                    if (size != statesArray.size()) {
                        throw ConcurrentModificationException()
                    }
                    id = statesArray.keyAt(index)
                    states = statesArray.valueAt(index)

                    // The SparseArray key is matched against idInt; keys with no device are
                    // skipped without error.
                    val device = manager.deviceList.find { id == it.idInt }
                    if (device != null) {
                        logd(TAG, "handleOnlineStatusChange id:${device.deviceId} oldState:${device.states}")
                        // Gives real device types a states object first, so the writes in
                        // findAndApplyStatusChange land somewhere.
                        checkAndAddStates(device)
                        val changed = findAndApplyStatusChange(states, device)

                        if (changed) {
                            changedList.add(device)
                        }
                    }
                } while ((index++) != size - 1)
                changedList
            }
            logd(TAG, "handleOnlineStatusChange changedList:${changedList.map {
                "id:${it.deviceId} states:${it.states}\n"
            }}")

            if (changedList.isNotEmpty()) {
                stateProvideList.forEach {
                    it(changedList)
                }
            }
        }
    }

    private fun runOnUiThread(block: () -> Unit) {
        val ctx = manager.contextRef.get()
        if (ctx != null) {
            ctx.runOnUiThread { block.invoke() }
        }
    }

    /**
     * Six types are subscribed. The level-status type reaches onNotificationEvent but matches no
     * branch there, so only the task list sees it.
     */
    private fun addEventListeners() {
        manager.telinkMeshContext.addEventListener("com.telink.sig.mesh.EVENT_TYPE_DEVICE_ON_OFF_STATUS", eventListener);
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_DEVICE_LEVEL_STATUS",
            eventListener
        );
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_LIGHTNESS_STATUS_NOTIFY",
            eventListener
        );
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_TEMP_STATUS_NOTIFY",
            eventListener
        );
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.EVENT_TYPE_CTL_STATUS_NOTIFY",
            eventListener
        );
        manager.telinkMeshContext.addEventListener(
            "com.telink.sig.mesh.ONLINE_STATUS_NOTIFY",
            eventListener
        );
    }

    /**
     * Reports without notificationInfo are dropped before dispatch and before the task list. Each
     * task's onMessageEvent then runs on the calling thread for every type, without waiting for
     * the status work that dispatch queued on statusExecutor.
     */
    private fun onNotificationEvent(event: NotificationEvent) {
        if (event.notificationInfo == null) return;
        when (event.type) {
            "com.telink.sig.mesh.EVENT_TYPE_DEVICE_ON_OFF_STATUS" -> onOnOffStatusDevice(event)
            "com.telink.sig.mesh.EVENT_TYPE_TEMP_STATUS_NOTIFY" -> onTempStatusNotify(event)
            "com.telink.sig.mesh.EVENT_TYPE_CTL_STATUS_NOTIFY" -> onCtlStatusNotify(event)
            "com.telink.sig.mesh.EVENT_TYPE_LIGHTNESS_STATUS_NOTIFY" -> onLightnessStatusNotify(event)
        }

        getTaskList().forEach {
            it.onMessageEvent(event);
        }
    }

    private fun onOnlineStatusEvent(event: OnlineStatusEvent) {

        val parser = versionOnlineStatusParser
        // The whole raw payload is parsed into a SparseArray keyed by the id that
        // handleOnlineStatusChange compares with idInt.
        val statesArray = parser.parse(0, event.rawData)
        handleOnlineStatusChange(statesArray)
    }

    /**
     * Only the vendor status report code is acted on; other opcodes are ignored. It reads
     * notificationInfo without a null check, so the event passed in must carry one.
     */
    internal fun onVendorResponseEvent(event: NotificationEvent) {
        val opcode = event.notificationInfo.opcode
        when (opcode) {
            // vendor status report
            135623 -> {
                // Params are read inside the queued task, so parsing also happens on
                // statusExecutor, in arrival order.
                inOrder {
                    val params = event.notificationInfo.params
                    val states = parseStatus(opcode, params)
                    handleOnDeviceStatusChange(opcode, event.notificationInfo.srcAdr to states)
                }
            }
        }
    }

    /**
     * Each status handler passes the same code to parseStatus and to handleOnDeviceStatusChange,
     * so the parser and the when there treat the report as the same kind.
     */
    private fun onOnOffStatusDevice(event: NotificationEvent) {
        logd(TAG, "onOnOffStatusDevice event:${event}")
        inOrder {
            val params = event.notificationInfo.params
            val states = parseStatus(1154, params)
            handleOnDeviceStatusChange(1154, event.notificationInfo.srcAdr to states)
        }
    }

    /**
     * Temperature notifications are subscribed and dispatched here but change no state.
     */
    private fun onTempStatusNotify(event: NotificationEvent) {}

    private fun onCtlStatusNotify(event: NotificationEvent) {
        logd(TAG, "onCtlStatusNotify event:${event}")
        inOrder {
            val params = event.notificationInfo.params
            val states = parseStatus(24706, params)
            handleOnDeviceStatusChange(24706, event.notificationInfo.srcAdr to states)
        }
    }

    private fun onLightnessStatusNotify(event: NotificationEvent) {
        inOrder {
            val params = event.notificationInfo.params
            val states = parseStatus(20098, params)
            handleOnDeviceStatusChange(20098, event.notificationInfo.srcAdr to states)
        }
    }

    /**
     * onNotificationEvent does not route here. Like onVendorResponseEvent, it needs a non-null
     * notificationInfo.
     */
    internal fun onLightHslStatus(event: NotificationEvent) {
        inOrder {
            val params = event.notificationInfo.params
            val states = parseStatus(30850, params)
            handleOnDeviceStatusChange(30850, event.notificationInfo.srcAdr to states)
        }
    }

    internal fun parseStatus(key: Int, params: ByteArray): StatesBean {
        val parser = deviceStatusParser
        return parser.parse(key, params)
    }

    /**
     * pair.first is the source address, compared with idInt. An unknown address returns before any
     * online marking or callback.
     */
    internal fun handleOnDeviceStatusChange(key: Int, pair: Pair<Int, StatesBean>) {
        val device = (manager.deviceList.find { pair.first == it.idInt } as? DeviceListBean) ?: return

        var isChanged = false
        var addOnlineStatus = false
        checkAndAddStates(device)

        // With Telink online status enabled and the ONLINE_STATUS feature flag present, any report
        // sets the SIGMESH flag directly and forces a callback even if no field changed. Every
        // other device is passed to the policy's onNewState instead.
        if (manager.configs.telinkOnlineStatusEnable) {
            if (FeatureFlag.hasFlags(device.featureFlag, FeatureFlag.ONLINE_STATUS.flag)) {
                if (!NetFlag.hasFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)) {
                    device.states?.apply {
                        activeFlags = NetFlag.addFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)
                    }
                    addOnlineStatus = true
                }
            } else {
                onlineStatePolicy?.onNewState(device)
            }
        } else {
            onlineStatePolicy?.onNewState(device)
        }
        when (key) {
            // on/off status
            1154 -> {
                // On/off reports store nothing unless SIG_STATUS_ENABLED, although the online
                // handling above has already run.
                if (manager.SIG_STATUS_ENABLED) {
                    val oldOff = device.states?.on
                    device.states?.on = pair.second.on
                    isChanged = oldOff != device.states?.on
                }
            }
            // CTL status
            24706 -> {
                // Both values are copied even when the report holds null, so a report without them
                // clears the stored brightness or temperature. The temperature write is skipped
                // when the device has no color.
                val oldTemp = device.states?.color?.temperature
                val oldBrigt = device.states?.brightness
                device.states?.brightness = pair.second.brightness
                device.states?.color?.temperature = pair.second.color?.temperature
                isChanged = oldBrigt != device.states?.brightness || oldTemp != device.states?.color?.temperature
            }
            // lightness status
            20098 -> {
                val oldBrigt = device.states?.brightness
                // A null or zero brightness keeps the stored value. For example, a report of 0
                // after a stored 80 keeps 80 and isChanged stays false.
                if (pair.second.brightness != null) {
                    if (pair.second.brightness != 0) {
                        device.states?.brightness = pair.second.brightness
                    }
                }
                isChanged = oldBrigt != device.states?.brightness
            }
            // HSL status
            30850 -> {
                // Only spectrumRGB decides isChanged. An hsl that differs while spectrumRGB
                // matches is stored but not announced.
                val oldHsl = device.states?.color?.spectrumRGB
                device.states?.color?.spectrumRGB = pair.second.color?.spectrumRGB
                device.states?.color?.hsl = pair.second.color?.hsl
                isChanged = oldHsl != device.states?.color?.spectrumRGB
            }
            // vendor status report
            135623 -> {
                // Uses the same field-by-field merge as bulk online reports, so fields absent from
                // the report keep their stored values.
                isChanged = findAndApplyStatusChange(pair.second, device)
            }

            else -> {}
        }

        // Listeners receive a one-element list here.
        if (isChanged || addOnlineStatus) {
            stateProvideList.forEach {
                it(listOf(device))
            }
        }
    }

    /**
     * Does nothing while disconnected. With SIG status enabled it requests lightness, CTL and HSL
     * one second apart, posting each to the UI thread; otherwise it runs one RemoteStatusGetTask
     * after a second. The online-status request runs on a separate background thread and can
     * overlap either sequence.
     */
    internal fun getAllDeviceStatus() {
        logd(TAG, "getAllDeviceStatus")
        if (!manager.connected) return
        logd(TAG, "do getAllDeviceStatus")

        if (manager.SIG_STATUS_ENABLED) {
            doAsync {
                Thread.sleep(1000);
                runOnUiThread {
                    manager.sigMeshBasic.cmdGetLum(0xFFFF, 0)
                }
                Thread.sleep(1000);
                runOnUiThread {
                    manager.sigMeshBasic.cmdGetCtl(0xFFFF, 0)
                }
                Thread.sleep(1000);
                runOnUiThread {
                    // getDeviceHslStatus checks connected again, since about three seconds have
                    // passed since the check above.
                    getDeviceHslStatus()
                }
            }
        } else {
            doAsync {
                Thread.sleep(1000)
                runTask(RemoteStatusGetTask(0xFFFF));
            }
        }

        if (manager.configs.telinkOnlineStatusEnable) {
            doAsync {
                Thread.sleep(1000);
                manager.sigMeshBasic.getOnlineStatus()
            }
        }
    }

    private fun getDeviceHslStatus() {
        if (!manager.connected) return
        val task = GetHslTask()
        runTask(task)
    }

    /**
     * Copies into device.states each field the report carries when it differs, and returns whether
     * anything was copied. Null fields in the report are skipped, so a partial report keeps the
     * old values. If device.states is null, each present field still counts as a change but
     * nothing is stored; callers run checkAndAddStates first.
     */
    private fun findAndApplyStatusChange(states: StatesBean, device: DeviceListBean): Boolean {
        var changed = false
        states.on?.apply {
            if (this != device.states?.on) {
                device.states?.on = this
                changed = true
            }
        }

        states.onElements?.apply {
            if (this != device.states?.onElements) {
                device.states?.onElements = this
                changed = true
            }
        }

        states.brightness?.apply {
            if (this != device.states?.brightness) {
                device.states?.brightness = this
                changed = true
            }
        }

        // spectrumRGB and temperature are stored only if device.states.color exists.
        states.color?.spectrumRGB?.apply {
            if (this != device.states?.color?.spectrumRGB) {
                device.states?.color?.spectrumRGB = this
                changed = true
            }
        }

        states.color?.temperature?.apply {
            if (this != device.states?.color?.temperature) {
                device.states?.color?.temperature = this
                changed = true
            }
        }

        // 色调
        if (states.color?.hsl == null)
            // Writes an empty ColorHSLBean into the incoming report itself, so the caller's
            // StatesBean is modified. This happens only when the report has a color.
            states.color?.hsl = ColorHSLBean()
        states.color?.hsl?.hue?.apply {
            if (this != device.states?.color?.hsl?.hue) {
                device.states?.color?.hsl?.hue = this
                changed = true
            }
        }
        // 亮度
        states.color?.hsl?.lightness?.apply {
            if (this != device.states?.color?.hsl?.lightness) {
                device.states?.color?.hsl?.lightness = this
                changed = true
            }
        }
        // 饱和度
        states.color?.hsl?.saturation?.apply {
            if (this != device.states?.color?.hsl?.saturation) {
                device.states?.color?.hsl?.saturation = this
                changed = true
            }
        }

        // true sets and false clears the SIGMESH flag, and a change is counted only when the flag
        // actually flips. A null online leaves the flags alone.
        states.online?.apply {
            if (this) {
                if (!NetFlag.hasFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)){
                    device.states?.activeFlags = NetFlag.addFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)
                    changed = true
                }
            } else {
                if (NetFlag.hasFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)){
                    device.states?.activeFlags = NetFlag.clearFlags(device.states?.activeFlags, NetFlag.SIGMESH.flag)
                    changed = true
                }
            }
        }

        // Like the fields above, lowPowerWarning is skipped when absent. It is compared and
        // copied only when reported.
        states.sensorState.LowPowerWarning?.apply {
            if (this != device.states?.sensorState?.LowPowerWarning) {
                device.states?.sensorState?.LowPowerWarning = this
                changed = true
            }
        }

        return changed
    }

    /**
     * Only real device types get a default StatesBean with a color and an empty HSL, and existing
     * states are never replaced. Other types keep a null states, so writes through device.states?.
     * do nothing for them.
     */
    private fun checkAndAddStates(device: DeviceListBean) {
        if (DeviceType.isRealDeviceType(device.type) && device.states == null) {
            device.states = StatesBean(color = ColorBean(hsl = ColorHSLBean()))
        }
    }

    /**
     * Clears SIGMESH on each device whose networkFlags pass isSigMeshSp and whose type is real.
     * Listeners get all of those devices, including ones already offline, and are called even when
     * the list is empty.
     */
    internal fun allDeviceOffline() {
        logd(TAG, "allDeviceOffline")
        val devices = manager.deviceList
        val shouldChangedDevices = devices
            .filter {
                NetFlag.isSigMeshSp(it.networkFlags) && DeviceType.isRealDeviceType(it.type)
            }
            .mapNotNull {
                checkAndAddStates(it)
                it.states?.activeFlags = NetFlag.clearFlags(it.states?.activeFlags, NetFlag.SIGMESH.flag)
                it
            }

        stateProvideList.forEach {
            it(shouldChangedDevices)
        }
    }


    /**
     * This member and the ones below forward to the same-named SigMeshManager member with no added
     * logic.
     */
    override fun addCommandListener(onCommand: (Map<String, Any>) -> Unit) = manager.addCommandListener(onCommand)

    override fun addConnStateListener(onStateChange: (ConnState, Map<String, Any>) -> Unit) = manager.addConnStateListener(onStateChange)

    override fun addDeviceToGroup(deviceIds: List<String>, groupId: String?, extraInfo: Map<String, Any>?, onResult: ((DeviceListBean) -> Unit)?, onFinish: ((Int) -> Unit)?) =
        manager.addDeviceToGroup(deviceIds, groupId, extraInfo, onResult, onFinish)

    override fun autoConnect(deviceId: String?) = manager.autoConnect(deviceId)

    override fun bindDevice(deviceId: String, extraInfo: Map<String, Any>?, onResult: (DeviceListBean) -> Unit, onFail: ((String) -> Unit)?, onFinish: ((Int) -> Unit)?, onCloudConfirm: ((Map<String, Any>?, Promise) -> Unit)?) = manager.bindDevice(deviceId, extraInfo, onResult, onFail, onFinish, onCloudConfirm)

    override fun bindDevice(deviceIds: List<String>, extraInfo: Map<String, Any>?, onResult: (List<DeviceListBean>) -> Unit, onFail: ((List<String>) -> Unit)?, onFinish: ((Int) -> Unit)?, onCloudConfirm: ((Map<String, Any>?, Promise) -> Unit)?) = manager.bindDevice(deviceIds, extraInfo, onResult, onFail, onFinish, onCloudConfirm)

    override fun changeConfig(configuration: ShareConfiguration) = manager.changeConfig(configuration)

    @Deprecated(message = "use changeConfig(ShareConfiguration) instead.", replaceWith = ReplaceWith("Log.w(this.javaClass.simpleName, \"Using Deprecated function: changeConfig \")", imports = arrayOf("android.util.Log")))
    override fun changeConfig(configInfo: Map<String, Any>) = manager.changeConfig(configInfo)

    override fun connectWlan(deviceId: String?, map: Map<String, Any>, onSuccess: (DeviceListBean) -> Unit, onFail: ((Int) -> Unit)?) = manager.connectWlan(deviceId, map, onSuccess, onFail)

    override fun disconnect() = manager.disconnect()

    override fun discoverDevice(timeout: Long, onResult: (List<DeviceListBean>) -> Unit, onFinish: ((Int) -> Unit)?) = manager.discoverDevice(timeout, onResult, onFinish)

    override fun discoverDevice(onResult: (List<DeviceListBean>) -> Unit, onFinish: ((Int) -> Unit)?) = manager.discoverDevice(onResult, onFinish)

    override var bindDeviceCloudConfirmEnable: Boolean
        get() = manager.bindDeviceCloudConfirmEnable
        set(value) {
            manager.bindDeviceCloudConfirmEnable = value
        }

    override val connected: Boolean
        get() = manager.connected
    override val controller: Controller
        get() = manager.controller
    override val otaHandler: OtaHandler
        get() = manager.otaHandler

    /**
     * This overload goes to the manager and registers neither this class's event listener nor its
     * policy; only the Map overload above does that.
     */
    override fun init(context: Context, configuration: ShareConfiguration?, onInitState: ((InitState) -> Unit)?) = manager.init(context, configuration, onInitState)

    override fun onAppInActive() = manager.onAppInActive()

    override fun onAppInBackground() = manager.onAppInBackground()

    override fun removeCommandListener(onCommand: (Map<String, Any>) -> Unit) = manager.removeCommandListener(onCommand)

    override fun removeConnStateListener(onStateChange: (ConnState, Map<String, Any>) -> Unit) = manager.removeConnStateListener(onStateChange)

    override fun removeDeviceFromGroup(deviceIds: List<String>, groupId: String, extraInfo: Map<String, Any>?, onResult: ((DeviceListBean) -> Unit)?, onFinish: ((Int) -> Unit)?) = manager.removeDeviceFromGroup(deviceIds, groupId, extraInfo, onResult, onFinish)

    override fun scanWlan(deviceId: String?, extraParam: Map<String, Any>?, onResult: (List<WlanBean>) -> Unit, onFinish: ((Int) -> Unit)?) = manager.scanWlan(deviceId, extraParam, onResult, onFinish)

    override fun smartConfig(manufacType: Int, extraParam: Map<String, Any>, onSuccess: (List<DeviceListBean>) -> Unit, onFail: ((Int) -> Unit)?) = manager.smartConfig(manufacType, extraParam, onSuccess, onFail)

    override fun stopDiscoverDevice() = manager.stopDiscoverDevice()

    override fun stopSmartConfig(manufacType: Int) = manager.stopSmartConfig(manufacType)

    override fun unbindDevice(deviceId: String, onResult: (DeviceListBean) -> Unit, onFail: ((String) -> Unit)?, onFinish: ((Int) -> Unit)?) = manager.unbindDevice(deviceId, onResult, onFail, onFinish)

    override fun unbindDevice(deviceIds: List<String>, onResult: (List<DeviceListBean>) -> Unit, onFail: ((List<String>) -> Unit)?, onFinish: ((Int) -> Unit)?) = manager.unbindDevice(deviceIds, onResult, onFail, onFinish)
}
