/*
 * On the connected five-device mesh of MeshLampsFixture, this class checks four things: alarms on
 * the lamp and their removal through the scheduler, a scene stored with updateSceneParam and
 * activated with and without extra parameters, the network export, and the setting and permission
 * requests that autoConnect raises. Each test calls the manager or its controller, collects the
 * callback's value in a CopyOnWriteArrayList, and waits on it with await or polls the lamp's state
 * in MeshHost. schedulerCount and addAlarm are the helpers that the scheduler test builds on.
 */
package com.telbevan.iot.ext.sigmesh

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.provider.Settings
import com.telbevan.iot.api.AlarmData
import com.telbevan.iot.api.AlarmOpCallback
import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.AlarmOperate
import com.telbevan.iot.api.AlarmScene
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.Result
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.ExecutionListBean
import com.telbevan.iot.api.bean.ParamsBean
import com.telbevan.iot.api.https.bean.SigMeshBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Scheduler and scene extras, network export, and the permission and setting requests, on the stand-in's lamp. */
@RunWith(RobolectricTestRunner::class)
class SchedulerSceneExportJobsTest : MeshLampsFixture() {

    /**
     * Asks for the lamp's count alone, so the result must hold exactly one pair. single() throws
     * if the list is empty or has more than one pair, and the pair's id is checked before its
     * count is returned.
     */
    private fun schedulerCount(): Int {
        val counts = CopyOnWriteArrayList<List<Pair<String, Int>>>()
        manager.getSchedulerCountOfDevices(listOf(lamp.deviceId!!), null, { counts.add(it) }, null)
        val result = await("scheduler count", counts)
        assertEquals(lamp.deviceId, result.single().first)
        return result.single().second
    }

    /**
     * Adds one alarm at the given index, at 07:30 with weekDay 0x7F and action ON, using a NORMAL
     * scene named wake. It fails unless the callback reports SUCCESS.
     */
    private fun addAlarm(index: Int) {
        val alarm = AlarmData(index = index, action = "ON", hour = 7, minute = 30, weekDay = 0x7F,
            scene = AlarmScene("NORMAL", name = "wake"))
        val results = CopyOnWriteArrayList<AlarmOpCallback>()
        controller.alarmOperate(lamp.deviceId!!, AlarmOpParam(AlarmOperate.Add, index, alarm), { results.add(it) }, null)
        assertEquals(Result.SUCCESS, await("alarm $index", results).result)
    }

    @Test
    fun alarmsOperatedAreCountedAndRemovedFromTheScheduler() {
        // Two alarms, at indexes 3 and 4, must give a count of 2.
        addAlarm(3)
        addAlarm(4)
        assertEquals(2, schedulerCount())

        // The member's execution carries elementIndex 3, the same number as the first alarm's
        // index. After the removal the count must fall from 2 to 1.
        val member = DeviceListBean(deviceId = lamp.deviceId, idInt = LAMP, type = DeviceType.LIGHT.name,
            execution = listOf(ExecutionListBean(params = ParamsBean(elementIndex = 3))))
        record("scheduler-1", DeviceType.SCHEDULER, 1, listOf(member))
        val results = CopyOnWriteArrayList<DeviceListBean>()
        // The callback gets the scheduler record with the lamp taken out, so its subList is empty
        // rather than null.
        manager.removeDevicesFromScheduler(listOf(lamp.deviceId!!), "scheduler-1", null, { results.add(it) }, null)
        assertEquals(emptyList<DeviceListBean>(), await("remove", results).subList)
        assertEquals(1, schedulerCount())

        // removeAllCommonSchedulers(true) then takes away the remaining alarm, bringing the count
        // to 0.
        manager.removeAllCommonSchedulers(true)
        assertEquals(0, schedulerCount())
    }

    @Test
    fun sceneStoredByUpdateIsActivatedOnTheDeviceAndWithParams() {
        // record also adds scene-5 to the store, with idInt 5; that is the number later looked for
        // in the lamp's currentScene.
        val scene = record("scene-5", DeviceType.SCENE, 5)
        val updated = CopyOnWriteArrayList<DeviceListBean?>()
        manager.updateSceneParam(listOf(lamp.deviceId!!), scene.deviceId!!, null, { updated.add(it) }, null)
        assertEquals(listOf(lamp.deviceId), await("update", updated)!!.subList!!.map { it.deviceId })

        val off = CopyOnWriteArrayList<String>()
        // The lamp is switched off first, so finding it on again after activateScene shows the
        // stored scene was applied.
        controller.setOnOff(lamp.deviceId!!, false, null, { off.add(it) }, null)
        MeshHost.waitUntil("off") { MeshHost.deviceState(LAMP, "on") == false }
        val activated = CopyOnWriteArrayList<String>()
        controller.activateScene(scene.deviceId!!, { activated.add(it) }, null)
        await("activate", activated)
        assertEquals(true, MeshHost.deviceState(LAMP, "on"))

        val done = CopyOnWriteArrayList<Int?>()
        // The map lists speed before mode, yet the check below expects scene 5 to hold the bytes 1
        // then 3, so the bytes do not follow the map's order.
        manager.activateScene(scene.deviceId!!, lamp.deviceId, mapOf("updateParam" to true, "speed" to 3, "mode" to 1), null) { done.add(it) }
        assertEquals(FinishStates.Finish.state, await("activate with params", done))
        MeshHost.waitUntil("params") { MeshHost.deviceState(LAMP, "currentScene") == 5 }
        // the numbers of extraParam, keys in order: mode, speed
        assertArrayEquals(byteArrayOf(1, 3), (MeshHost.deviceState(LAMP, "sceneParams") as Map<*, *>)[5] as ByteArray)

        // Cleared so that await cannot return the Finish value left over from the activation.
        done.clear()
        manager.deactivateScene(scene.deviceId!!, lamp.deviceId, null, null) { done.add(it) }
        assertEquals(FinishStates.Finish.state, await("deactivate", done))
        // Deactivation shows up as currentScene going back to 0.
        MeshHost.waitUntil("deactivated") { MeshHost.deviceState(LAMP, "currentScene") == 0 }
    }

    @Test
    fun exportedNetworkHoldsTheKeysAndDevices() {
        val exported = CopyOnWriteArrayList<SigMeshBean>()
        manager.exportSigMeshInfo { exported.add(it) }
        val mesh = await("export", exported)
        // Both sides are compared upper-case, so the export may give the keys in either case.
        assertEquals(NET_KEY, mesh.netKey!!.uppercase())
        assertEquals(APP_KEY, mesh.appKey!!.uppercase())
        // The whole ordered list of ids is compared, so the export must list the store's devices
        // in the same order, with none added or missing.
        assertEquals(store.devices.map { it.deviceId }, mesh.devices!!.map { it.deviceId })
    }

    @Test
    fun settingAndPermissionRequestsFollowBluetoothAndLocation() {
        val settings = CopyOnWriteArrayList<String>()
        val permissions = CopyOnWriteArrayList<String>()
        manager.addSettingRequestListener { action, _ -> settings.add(action) }
        manager.addPermissionRequestListener { permission, _ -> permissions.add(permission) }

        // With location off, autoConnect must ask for the location source settings and for nothing
        // else, as the comparison is against an exact one-item list.
        setLocation(false)
        manager.autoConnect(null)
        assertEquals(listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS), settings)

        setLocation(true)
        // With location back on but coarse location denied, exactly one permission request is
        // expected.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        manager.autoConnect(null)
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), permissions)

        // Coarse location is still denied when Bluetooth is turned off. The final sizes show that
        // this third call added one setting request, the Bluetooth one, and no further permission
        // request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        manager.autoConnect(null)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.last())
        assertTrue(settings.size == 2 && permissions.size == 1)
    }
}
