/*
 * Each test of a subclass starts a MeshHost with five devices at unicast addresses 2 to 6, puts
 * matching DeviceListBean records into an in-memory Store, then builds a SigMeshManager on that
 * store, initialises it and waits until it reports Initialized and is connected. The order is
 * fixed: the system property, host, location permissions and setting, and store records are all in
 * place before init and autoConnect run. releaseMesh releases the manager before it stops the host
 * and clears the property. Tests reach the devices through the lamp, sensor, panel, converter and
 * gateway records, and record adds further virtual records to the same store.
 */
package com.telbevan.iot.ext.sigmesh

import android.Manifest
import android.content.Context
import android.location.LocationManager
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.InitState
import com.telbevan.iot.api.ModuleDeviceService
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.bean.DeviceInfoBean
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.Element
import com.telbevan.iot.api.bean.Model
import com.telbevan.iot.api.bean.Node
import com.telbevan.iot.api.https.bean.SigMeshBean
import com.telink.sig.mesh.light.MeshService
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A mesh the app already knows: a lamp, a sensor, a panel, a converter and a gateway, provisioned
 * at addresses 2 to 6, kept in the app's device store as its records hold them, and the library
 * initialised and connected to them.
 */
abstract class MeshLampsFixture {

    protected lateinit var host: MeshHost
    protected lateinit var manager: SigMeshManager
    /**
     * Reads manager.controller again on each access and casts it to SigMeshController, so it fails
     * if used before connectMesh has built the manager or if the controller is of another type.
     */
    protected val controller get() = manager.controller as SigMeshController
    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * device list.
     */
    protected val store = Store()
    protected val app get() = RuntimeEnvironment.getApplication()

    /**
     * A CopyOnWriteArrayList lets callback threads and the test thread read and change the records
     * without a ConcurrentModificationException; getDevices returns this live list, not a copy.
     */
    class Store : ModuleDeviceService {
        val devices = CopyOnWriteArrayList<DeviceListBean>()
        override fun addDevices(list: List<DeviceListBean>) { devices.addAll(list) }
        // Matches on deviceId: ids not in the store are ignored, and every record with a matching
        // id is removed, duplicates included.
        override fun removeDevices(list: List<String>) { devices.removeAll { it.deviceId in list } }
        override fun getDevices(): List<DeviceListBean> = devices
    }

    /**
     * This gives MAC A4:C1:38:00:00:01, idInt 2, modelId 503 and four SIG models on element 0,
     * each formatted as eight hex digits, so 0x1000 becomes "00001000". The other four devices
     * carry no SIG models.
     */
    protected val lamp = device(1, LAMP, DeviceType.LIGHT, 503, 0x1000, 0x1300, 0x1203, 0x1307)
    protected val sensor = device(2, SENSOR, DeviceType.SENSOR, 0x0501)
    protected val panel = device(3, PANEL, DeviceType.PANEL, 0x0701)
    protected val converter = device(4, CONVERTER, DeviceType.CONVERTER, 0x0B01)
    protected val gateway = device(5, GATEWAY, DeviceType.GATEWAY, 0x0901)

    @Before
    fun connectMesh() {
        // This is a JVM-wide system property, so releaseMesh clears it; otherwise it would outlast
        // the test.
        System.setProperty(MeshService.SETTING_WLANS, "home:secret,guest")
        // Each comma-separated entry holds the same model id and address that the matching record
        // below carries, for example 503 with LAMP.
        host = MeshHost.start("503#$LAMP,0x0501#$SENSOR,0x0701#$PANEL,0x0B01#$CONVERTER,0x0901#$GATEWAY")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        setLocation(true)
        // The records are in the store before the manager is created and its moduleDeviceService
        // is set.
        store.devices.addAll(listOf(lamp, sensor, panel, converter, gateway))
        manager = SigMeshManager()
        manager.moduleDeviceService = store
        val states = CopyOnWriteArrayList<InitState>()
        manager.init(app, mapOf<String, Any>(
            "sigMeshBean" to SigMeshBean().apply { netKey = NET_KEY; appKey = APP_KEY },
            "netKey" to NET_KEY, "appKey" to APP_KEY,
            "networkUUID" to "b1f9e0a8-0000-3000-8000-000000000012", "authRequired" to false,
        )) { states.add(it) }
        // States arrive through the init callback, possibly on another thread, so the list is
        // polled rather than read once.
        MeshHost.waitUntil("Initialized") { InitState.Initialized in states }
        // autoConnect runs only after Initialized is seen. The next wait then blocks until
        // manager.connected turns true.
        manager.autoConnect(null)
        MeshHost.waitUntil("connected") { manager.connected }
    }

    @After
    fun releaseMesh() {
        manager.release()
        host.stop()
        System.clearProperty(MeshService.SETTING_WLANS)
    }

    /**
     * The global location switch and both the GPS and network providers always change together, so
     * any of these checks sees the same on or off.
     */
    protected fun setLocation(on: Boolean) {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLocationEnabled(on)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /** a virtual record of the store (group, scene, scheduler) */
    protected fun record(id: String, type: DeviceType, idInt: Int, subList: List<DeviceListBean>? = null) =
        DeviceListBean(deviceId = id, idInt = idInt, type = type.name, subList = subList,
            networkFlags = NetFlag.SIGMESH.flag).also { store.devices.add(it) }

    /** waits for a callback's value */
    protected fun <T> await(what: String, box: CopyOnWriteArrayList<T>): T {
        // Returns only the first value. Later callbacks stay in the box, so a caller reusing a box
        // clears it before it waits again.
        MeshHost.waitUntil(what) { box.isNotEmpty() }
        return box[0]
    }

    companion object {
        const val NET_KEY = "7DD7364CD842AD18C17C2B820C84C3D6"
        const val APP_KEY = "6396416F004C7DA5BA6C256DF8BA1A6D"
        /**
         * The unicast addresses of the five devices. The same numbers go into the host's setting
         * string and into each record's idInt.
         */
        const val LAMP = 2
        const val SENSOR = 3
        const val PANEL = 4
        const val CONVERTER = 5
        const val GATEWAY = 6

        /** the record of the n-th device of the setting: MeshService names it A4:C1:38:00:00:0n */
        fun device(n: Int, address: Int, type: DeviceType, modelId: Int, vararg sigModels: Int): DeviceListBean {
            // %02X makes n two upper-case hex digits: n = 1 gives :01 and n = 10 would give :0A.
            // The MAC is then turned into the deviceId by convertMacToId.
            val mac = "A4:C1:38:00:00:%02X".format(n)
            return DeviceListBean(
                deviceId = convertMacToIdOf(mac), idInt = address, type = type.name,
                deviceInfo = DeviceInfoBean(mac = mac, modelId = modelId),
                networkFlags = NetFlag.SIGMESH.flag,
                node = Node(elements = mutableListOf(Element(index = 0,
                    models = sigModels.map { Model(modelId = "%08X".format(it)) }))),
            )
        }

        private fun convertMacToIdOf(mac: String) = com.telbevan.iot.ext.sigmesh.common.convertMacToId(mac)
    }
}
