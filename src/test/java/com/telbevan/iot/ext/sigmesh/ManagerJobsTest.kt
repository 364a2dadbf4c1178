/*
 * These tests cover four manager jobs: sensor settings, linking groups and scenes to a panel or
 * sensor, syncing devices to the converter, and Wi-Fi setup of the gateway. Each call's outcome is
 * collected by a callback into a list the test awaits. What the device now holds is then checked
 * with MeshHost.deviceState, which reads a field of the device at a given unicast address. Sensor
 * settings are also checked by querying them back through the manager.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.SensorData
import com.telbevan.iot.api.SensorOpParam
import com.telbevan.iot.api.SensorSetOp
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.SensorInfo
import com.telbevan.iot.api.bean.WlanBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The manager's jobs for sensors, linkage of panels, remotes and sensors, and the Wi-Fi gateway, on the stand-in's devices. */
@RunWith(RobolectricTestRunner::class)
class ManagerJobsTest : MeshLampsFixture() {

    @Test
    fun sensorGearsSetAreQueriedBack() {
        val done = CopyOnWriteArrayList<Int>()
        // The gear values come back from querySensorGears in the same order, radar first and then
        // light.
        manager.setSensorGears(sensor.deviceId!!, 2, 0, {}) { done.add(it) }
        assertEquals(FinishStates.Finish.state, await("set gears", done))
        val gears = CopyOnWriteArrayList<Pair<Int, Int>>()
        manager.querySensorGears(sensor.deviceId!!, { radar, light -> gears.add(radar to light) }, null)
        assertEquals(2 to 0, await("query gears", gears))
    }

    @Test
    fun sensorParamsAddedEditedAndDeletedAreQueriedBack() {
        // This helper returns the finish state that the trailing failure-or-finish callback
        // receives.
        fun set(op: SensorSetOp, data: SensorData): Int {
            val done = CopyOnWriteArrayList<Int>()
            manager.setSensorParams(sensor.deviceId!!, SensorOpParam(op, data), {}) { done.add(it) }
            return await("set params $op", done)
        }
        fun query(): List<SensorData> {
            val result = CopyOnWriteArrayList<List<SensorData>>()
            // ArrayList takes a snapshot of the list as it is when the callback runs.
            manager.querySensorParams(sensor.deviceId!!, { result.add(ArrayList(it)) }, null)
            return await("query params", result)
        }
        assertEquals(FinishStates.Finish.state, set(SensorSetOp.Add, SensorData(7, "ComeIn", "Open", 80, null, null, null, 30)))
        assertEquals(FinishStates.SensorHasAdd.state, set(SensorSetOp.Add, SensorData(7, "GoOut", "Close", 10, null, null, null, 5)))
        // The fields passed as null are read back as 0.
        assertEquals(listOf(SensorData(7, "ComeIn", "Open", 80, 0, 0, 0, 30)), query())
        // Edit finds the entry by id 7 and replaces every other field with the new values.
        assertEquals(FinishStates.Finish.state, set(SensorSetOp.Edit, SensorData(7, "GoOut", "Scene", 50, null, null, null, 600)))
        assertEquals(listOf(SensorData(7, "GoOut", "Scene", 50, 0, 0, 0, 600)), query())
        // Del removes the entry with id 7, which leaves the query empty.
        assertEquals(FinishStates.Finish.state, set(SensorSetOp.Del, SensorData(7, "GoOut", "Scene", 50, null, null, null, 600)))
        assertEquals(emptyList<SensorData>(), query())
    }

    @Test
    fun groupsAndScenesAreAssignedToPanelsAndSensors() {
        val group = record("group-1", DeviceType.GROUP, 0xC001)
        val scene5 = record("scene-5", DeviceType.SCENE, 5)
        val scene6 = record("scene-6", DeviceType.SCENE, 6)
        val results = CopyOnWriteArrayList<DeviceListBean>()

        manager.assignGroupToDevice(panel.deviceId!!, listOf(group.deviceId!!), null, { results.add(it) }, null)
        assertEquals(listOf("group-1"), await("groups", results).subList!!.map { it.deviceId })
        assertEquals(listOf(0xC001), MeshHost.deviceState(PANEL, "linkedGroups"))

        results.clear()
        // Scenes are passed here as id strings rather than records. The resulting subList still
        // starts with the group assigned before.
        manager.assignSceneToDevice(panel.deviceId!!, listOf("scene-5", "scene-6"), null, { results.add(it) }, null)
        // the panel keeps its group and takes the scenes
        assertEquals(listOf("group-1", "scene-5", "scene-6"), await("scenes", results).subList!!.map { it.deviceId })
        assertEquals(listOf(5, 6), MeshHost.deviceState(PANEL, "linkedScenes"))

        results.clear()
        // The delay and light-on values in the params map are stored on the sensor and also
        // returned as the result's sensorInfo.
        manager.assignSceneToDevice(sensor.deviceId!!, listOf(scene6.deviceId!!), mapOf("delayTime" to 30, "lightOnoff" to true),
            { results.add(it) }, null)
        assertEquals(SensorInfo(30, true), await("scenes with params", results).sensorInfo)
        assertEquals(listOf(6), MeshHost.deviceState(SENSOR, "linkedScenes"))
        assertEquals(30, MeshHost.deviceState(SENSOR, "linkageDelay"))
        assertEquals(true, MeshHost.deviceState(SENSOR, "linkageLightOn"))
        assertEquals(5, scene5.idInt)
    }

    @Test
    fun panelAndLightAreSyncedToTheConverter() {
        // The panel's subList supplies the scenes written into its four slots: scene 9 first, then
        // three empty slots.
        panel.subList = listOf(record("scene-9", DeviceType.SCENE, 9))
        val results = CopyOnWriteArrayList<DeviceListBean>()
        manager.syncPanelAndLightToDevice(converter.deviceId!!, listOf(lamp.deviceId!!, panel.deviceId!!), null, { results.add(it) }, null)
        assertEquals(converter.deviceId, await("sync", results).deviceId)
        // count; each: model id (big-endian), address; a panel then its four scene slots
        val expected = byteArrayOf(2, 0x01, 0xF7.toByte(), LAMP.toByte(), 0, 0x07, 0x01, PANEL.toByte(), 0, 9, 0, 0, 0, 0, 0, 0, 0)
        assertArrayEquals(expected, MeshHost.deviceState(CONVERTER, "linkageSync") as ByteArray)
    }

    @Test
    fun gatewayScansAndConnectsWlan() {
        val wlans = CopyOnWriteArrayList<List<WlanBean>>()
        manager.scanWlan(gateway.deviceId!!, null, { wlans.add(ArrayList(it)) }, null)
        val found = await("scan", wlans)
        // The open network reports its type as "OPEN", while the secured one reports an empty
        // type. The signal level arrives as text.
        assertEquals(listOf("home" to "", "guest" to "OPEN"), found.map { it.ssid to it.type })
        assertEquals("-50", found[0].level)

        val failed = CopyOnWriteArrayList<Int>()
        // A wrong key reaches only the failure callback, carrying ConfigPasswordError; the success
        // lambda stays unused.
        manager.connectWlan(gateway.deviceId!!, mapOf("ssid" to "home", "key" to "wrong"), {}) { failed.add(it) }
        assertEquals(FinishStates.ConfigPasswordError.state, await("wrong key", failed))

        val configured = CopyOnWriteArrayList<DeviceListBean>()
        manager.connectWlan(gateway.deviceId!!, mapOf("ssid" to "home", "key" to "secret"), { configured.add(it) }, null)
        val device = await("connect", configured)
        assertEquals("configured", device.configurationStatus)
        // On success the gateway's own MAC is reported as its Wi-Fi MAC.
        assertEquals(gateway.deviceInfo!!.mac, device.deviceInfo!!.wifiMac)
        assertEquals("home", MeshHost.deviceState(GATEWAY, "wlanSsid"))
    }
}
