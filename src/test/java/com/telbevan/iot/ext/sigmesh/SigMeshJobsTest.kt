/*
 * This class drives the mesh library through SigMeshManager, starting from an empty device store.
 * Each test starts a MeshHost with products 503 and 505, then initialises a manager and waits for
 * Initialized, and most tests scan and bind both lamps before issuing jobs. scan and bindAll are
 * the shared path: discovery stops once two distinct lamps are seen, and binding takes every found
 * id, must report Finish, and must leave the bound records in Store. The jobs checked are on/off,
 * brightness and colour temperature, colour read back through a raw HSL Get, group add, scene
 * store, a scheduler built from timer-page JSON, and address allocation after a restart. Callback
 * values land in a Box or a CopyOnWriteArrayList and are polled with MeshHost.waitUntil.
 */
package com.telbevan.iot.ext.sigmesh

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.InitState
import com.telbevan.iot.api.ModuleDeviceService
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.ParamsBean
import com.telbevan.iot.api.https.bean.SigMeshBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The mesh jobs through SigMeshManager and its controller, as the app drives them, on the lamps
 * of the stand-in (product 503 and 505 at A4:C1:38:00:00:01 and :02).
 */
@RunWith(RobolectricTestRunner::class)
class SigMeshJobsTest {

    private lateinit var host: MeshHost
    private lateinit var manager: SigMeshManager
    /**
     * Filled by the init callback. initMesh clears it, so a second init in the same test starts
     * from an empty list.
     */
    private val initStates = CopyOnWriteArrayList<InitState>()
    /**
     * Created once per test instance and not replaced by initMesh, so it keeps its records across
     * the re-init in bindingCarriesOnFromTheSavedAddressCursor.
     */
    private val store = Store()

    /** the app's device store, which the library reads and adds bound lamps to */
    class Store : ModuleDeviceService {
        val devices = CopyOnWriteArrayList<DeviceListBean>()
        override fun addDevices(list: List<DeviceListBean>) {
            devices.addAll(list)
        }

        override fun removeDevices(list: List<String>) {
            devices.removeAll { it.deviceId in list }
        }

        // Returns the live list, not a copy.
        override fun getDevices(): List<DeviceListBean> = devices
    }

    /** a callback's value, seen by the test thread */
    class Box<T> {
        @Volatile
        var value: T? = null
    }

    @Before
    fun setUp() {
        // Unlike the fixture's setting, the entries carry no #address part; here the tests learn
        // the lamps' addresses from the bound records.
        host = MeshHost.start("503,505")
        initMesh()
    }

    private fun initMesh() {
        initStates.clear()
        // A new manager is built on each call and pointed at the same store.
        manager = SigMeshManager()
        manager.moduleDeviceService = store
        val netKey = "7DD7364CD842AD18C17C2B820C84C3D6"
        val appKey = "6396416F004C7DA5BA6C256DF8BA1A6D"
        val config = mapOf<String, Any>(
            "sigMeshBean" to SigMeshBean().apply { this.netKey = netKey; this.appKey = appKey },
            "netKey" to netKey, "appKey" to appKey,
            "networkUUID" to "b1f9e0a8-5d1c-3e55-9a43-0c3c7b6f4e21", "authRequired" to false,
        )
        manager.init(RuntimeEnvironment.getApplication(), config) { initStates.add(it) }
        // Earlier states stay in the list; initReachesInitialized requires that there are none.
        MeshHost.waitUntil("Initialized") { InitState.Initialized in initStates }
    }

    @After
    fun release() {
        // The manager is released before the host is stopped.
        manager.release()
        host.stop()
    }

    private fun scan(): List<DeviceListBean> {
        val found = CopyOnWriteArrayList<DeviceListBean>()
        val finish = Box<Int>()
        manager.discoverDevice({ found.addAll(it) }, { finish.value = it })
        // Waiting ends when two distinct ids have been seen, so repeats of one lamp do not count,
        // or when the finish callback fires. Finish arriving first means discovery ended early,
        // and the next line rejects that.
        MeshHost.waitUntil("2 lamps found") { found.map { it.deviceId }.toSet().size >= 2 || finish.value != null }
        assertEquals(null, finish.value)
        manager.stopDiscoverDevice()
        // Discovery can report a lamp more than once, so repeats are dropped and the first record
        // of each id is kept.
        return found.distinctBy { it.deviceId }
    }

    private fun bindAll(): List<DeviceListBean> {
        val ids = scan().map { it.deviceId!! }
        val bound = CopyOnWriteArrayList<DeviceListBean>()
        val finish = Box<Int>()
        // Binds every scanned id in a single call. Bound records arrive through the third argument
        // and the finish state through the fifth.
        manager.bindDevice(ids, null, { bound.addAll(it) }, null, { finish.value = it }, null)
        MeshHost.waitUntil("bind finished") { finish.value != null }
        assertEquals(FinishStates.Finish.state, finish.value)
        return bound
    }

    @Test
    fun initReachesInitialized() {
        assertEquals(listOf(InitState.Initialized), initStates)
    }

    @Test
    fun scanFindsTheLampsOfTheSetting() {
        val found = scan()
        // The expected ids are the MACs A4:C1:38:00:00:01 and :02, lower-case and without colons.
        assertEquals(setOf("a4c138000001", "a4c138000002"), found.map { it.deviceId }.toSet())
    }

    @Test
    fun bindingYieldsDeviceListBeans() {
        val bound = bindAll()
        assertEquals(setOf("a4c138000001", "a4c138000002"), bound.map { it.deviceId }.toSet())
        val addresses = bound.map { it.idInt!! }
        // The two lamps must have received different unicast addresses.
        assertEquals(2, addresses.toSet().size)
        // The store must hold the bound lamps and nothing else.
        assertEquals(bound.map { it.deviceId }.toSet(), store.devices.map { it.deviceId }.toSet())
    }

    /**
     * The sets go out unacknowledged; the lamp list then refreshes (autoConnect(null) while
     * connected), and the lamp's vendor status report comes back through DefaultStatusParser.
     */
    @Test
    fun onOffBrightnessAndCctComeBackAsTheLampsState() {
        // The lamp is picked by id, since bindAll gives no order.
        val lamp = bindAll().first { it.deviceId == "a4c138000002" }.deviceId!!
        MeshHost.waitUntil("connected") { manager.connected }
        val reports = CopyOnWriteArrayList<DeviceListBean>()
        manager.addStateProvideListener { list -> reports.addAll(list.filter { it.deviceId == lamp }) }
        val controller = manager.controller!!
        val finished = CopyOnWriteArrayList<Int>()

        // Each set waits for its finish before the next one goes out, so the last values sent are
        // brightness 37, temperature 40 and off.
        controller.setBrightness(lamp, 37, null, null) { finished.add(it) }
        MeshHost.waitUntil("brightness sent") { finished.size == 1 }
        controller.setColorTemperature(lamp, 40, null, null) { finished.add(it) }
        MeshHost.waitUntil("colour temperature sent") { finished.size == 2 }
        controller.setOnOff(lamp, false, null, null) { finished.add(it) }
        MeshHost.waitUntil("off sent") { finished.size == 3 }
        // Finish for all three; with unacknowledged sets, this shows only that each frame was
        // sent.
        assertEquals(List(3) { FinishStates.Finish.state }, finished)

        manager.autoConnect(null)
        // All three values must appear together in one report, not spread across several.
        MeshHost.waitUntil("the new state reported") {
            reports.any { it.states?.on == false && it.states?.brightness == 37 && it.states?.color?.temperature == 40 }
        }
    }

    /** a colour set comes back as the lamp's Light HSL Status, asked for with a raw HSL Get */
    @Test
    fun colourComesBackThroughTheHslStatus() {
        val lamp = bindAll().first { it.deviceId == "a4c138000002" }
        MeshHost.waitUntil("connected") { manager.connected }
        val reports = CopyOnWriteArrayList<DeviceListBean>()
        manager.addStateProvideListener { list -> reports.addAll(list.filter { it.deviceId == lamp.deviceId }) }
        val finish = Box<Int>()
        // 0x00FF00 is pure green in RGB.
        manager.controller!!.setColor(lamp.deviceId!!, 0x00FF00, null, null) { finish.value = it }
        MeshHost.waitUntil("colour sent") { finish.value != null }

        // The raw frame is addressed to the lamp's unicast address, idInt, with rspMax 1.
        manager.controller!!.sendData(Bundle().apply {
            putInt("addr", lamp.idInt!!)
            putInt("rspMax", 1)
            putInt("opCode", 0x6D82) // Light HSL Get
        }, null)
        MeshHost.waitUntil("HSL status reported") {
            // Only the low 24 bits are compared, so any high byte in spectrumRGB is ignored. A
            // null spectrumRGB counts as 0 and never matches.
            reports.any { (it.states?.color?.spectrumRGB ?: 0) and 0xFFFFFF == 0x00FF00 }
        }
    }

    /** after a restart, unicast allocation carries on from the cursor the last run saved */
    @Test
    fun bindingCarriesOnFromTheSavedAddressCursor() {
        // The first manager is released before the cursor is written and a new manager is
        // initialised.
        manager.release()
        // commit writes synchronously, so 0x400 is stored before initMesh runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("storage", Context.MODE_PRIVATE)
            .edit().putInt("currentUnicastAddress", 0x400).commit()
        initMesh()
        val addresses = bindAll().map { it.idInt!! }
        // Every new address must be above 0x400, so 0x401 and 0x402 would pass. The list is
        // printed in the failure message.
        assertTrue("$addresses", addresses.all { it > 0x400 })
    }

    @Test
    fun groupAddIsConfirmed() {
        val lamps = bindAll()
        MeshHost.waitUntil("connected") { manager.connected }
        val group = Box<DeviceListBean>()
        val finish = Box<Int>()
        // The group's name travels in the extra map.
        manager.addDeviceToGroup(lamps.map { it.deviceId!! }, null, mapOf("name" to "desk"), { group.value = it }, { finish.value = it })
        MeshHost.waitUntil("group add finished") { finish.value != null }
        assertEquals(FinishStates.Finish.state, finish.value)
        assertEquals(DeviceType.GROUP.name, group.value!!.type)
        assertEquals(lamps.map { it.deviceId }.toSet(), group.value!!.subList!!.map { it.deviceId }.toSet())
        // For each lamp, the values of its subscriptions map are sets of addresses, and at least
        // one of them must hold the group's idInt.
        lamps.forEach { lamp ->
            val subscriptions = MeshHost.deviceState(lamp.idInt!!, "subscriptions") as Map<*, *>
            assertTrue(subscriptions.values.any { group.value!!.idInt in (it as Set<*>) })
        }
    }

    @Test
    fun sceneStoreIsConfirmed() {
        val lamps = bindAll()
        MeshHost.waitUntil("connected") { manager.connected }
        val scene = Box<DeviceListBean>()
        val finish = Box<Int>()
        manager.addDevicesToScene(lamps.map { it.deviceId!! }, null, null, { scene.value = it }, { finish.value = it })
        // The scene store is given 20 000 ms to finish.
        MeshHost.waitUntil("scene store finished", 20_000) { finish.value != null }
        assertEquals(FinishStates.Finish.state, finish.value)
        assertEquals(DeviceType.SCENE.name, scene.value!!.type)
        assertEquals(lamps.map { it.deviceId }.toSet(), scene.value!!.subList!!.map { it.deviceId }.toSet())
        // For each lamp, its scenes map must have a key equal to the new scene's idInt.
        lamps.forEach { lamp ->
            assertTrue((MeshHost.deviceState(lamp.idInt!!, "scenes") as Map<*, *>).containsKey(scene.value!!.idInt))
        }
    }

    /**
     * The timer page hands its choice over as JSON parsed into a map (numbers become doubles);
     * the scheduler's execution keeps each of them as the ParamsBean the scene screens read.
     */
    @Test
    fun schedulerExecutionKeepsTheTimerPagesParams() {
        val lamp = bindAll().first().deviceId!!
        MeshHost.waitUntil("connected") { manager.connected }
        val json = """{"extType":"MULTI","associatedWith":"$lamp",
            "paramList":[{"weekDay":31,"hour":7,"minute":30,"status":1,"action":"ON"}]}"""
        // Gson reads 31, 7, 30 and 1 as Double here, so the ParamsBean below, with its Int fields,
        // matches only if the scheduler turned them back into ints.
        val extParam: Map<String, Any> = Gson().fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
        val scheduler = Box<DeviceListBean>()
        val finish = Box<Int>()
        manager.addDevicesToScheduler(listOf(lamp), null, extParam, { scheduler.value = it }, { finish.value = it })
        MeshHost.waitUntil("scheduler add finished", 20_000) { finish.value != null }
        assertEquals(FinishStates.Finish.state, finish.value)
        // The single execution must hold the page's one paramList entry, and nothing more.
        assertEquals(ParamsBean(action = "ON", weekDay = 31, hour = 7, minute = 30, status = 1),
            scheduler.value!!.execution!!.single().params)
    }
}
