/*
 * Forwards sensor gear and sensor parameter queries and updates for one mesh device to vendor
 * tasks. Each method finds the device by deviceId in manager.deviceList. A missing device or a
 * null idInt reports FinishStates.Error, and a disconnected manager reports Disconnected.
 * Otherwise a task built with idInt and the caller's callbacks goes to runTask. Results and
 * completion reach the caller only through those callbacks, and no state is kept beyond the
 * manager reference.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.SensorData
import com.telbevan.iot.api.SensorLightSensationGears
import com.telbevan.iot.api.SensorOpParam
import com.telbevan.iot.api.SensorRadarGears
import com.telbevan.iot.api.SensorSettingManager
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.task.VendorQuerySensorGearsTask
import com.telbevan.iot.ext.sigmesh.task.VendorQuerySensorParamsTask
import com.telbevan.iot.ext.sigmesh.task.VendorSetSensorGearsTask
import com.telbevan.iot.ext.sigmesh.task.VendorSetSensorParamsTask

class SensorSettingDelegate(private val manager: SigMeshManager) : SensorSettingManager {

    override fun querySensorGears(
        deviceId: String,
        onResult: (GearsCode: Int, GearsRange: Int) -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
        // Takes the first device whose deviceId matches. The checks below run in order, so an
        // unknown device reports Error even while the manager is disconnected.
        val device = manager.deviceList.find { it.deviceId == deviceId }
        when {
            device == null -> onFinish?.invoke(FinishStates.Error.state)
            device.idInt == null -> onFinish?.invoke(FinishStates.Error.state)
            !manager.connected -> onFinish?.invoke(FinishStates.Disconnected.state)
            else -> {
                device.idInt?.let {
                    // onResult is passed straight through as the task's onSuccess, so the gear
                    // code and range reach the caller exactly as the task delivers them.
                    runTask(
                        VendorQuerySensorGearsTask(
                            deviceIdInt = it,
                            onSuccess = onResult,
                            onFinish = onFinish,
                        )
                    )
                }
            }
        }
    }

    override fun setSensorGears(
        deviceId: String,
        radarGears: Int,
        lightSensationGears: Int,
        onSuccess: () -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {

        // Any radar value that fromValue maps to NONE is rejected with ParamsError before the
        // device lookup, so a bad value fails the same way whether or not the device exists.
        val radarGearsObj = SensorRadarGears.fromValue(radarGears)
        if (radarGearsObj == SensorRadarGears.NONE) {
            onFinish?.invoke(FinishStates.ParamsError.state)
            return
        }

        // Light sensation gears are checked the same way, and only after the radar value has
        // passed.
        val lightSensationGearsObj = SensorLightSensationGears.fromValue(lightSensationGears)
        if (lightSensationGearsObj == SensorLightSensationGears.NONE) {
            onFinish?.invoke(FinishStates.ParamsError.state)
            return
        }


        // By this point both gear values have mapped to enum constants other than NONE, and the
        // task receives those objects rather than the raw ints.
        val device = manager.deviceList.find { it.deviceId == deviceId }
        when {
            device == null -> onFinish?.invoke(FinishStates.Error.state)
            device.idInt == null -> onFinish?.invoke(FinishStates.Error.state)
            !manager.connected -> onFinish?.invoke(FinishStates.Disconnected.state)
            else -> {
                device.idInt?.let {
                    runTask(
                        VendorSetSensorGearsTask(
                            dstAddress = it,
                            setRadarGears = radarGearsObj,
                            setSensorLightSensationGears = lightSensationGearsObj,
                            onSuccess = onSuccess,
                            onFinish = onFinish
                        )
                    )
                }
            }
        }
    }

    override fun querySensorParams(
        deviceId: String,
        onResult: (List<SensorData>) -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {
        // Uses the same lookup and check order as the other methods. Failures go only to onFinish,
        // so onResult is not called for a rejected request.
        val device = manager.deviceList.find { it.deviceId == deviceId }
        when {
            device == null -> onFinish?.invoke(FinishStates.Error.state)
            device.idInt == null -> onFinish?.invoke(FinishStates.Error.state)
            !manager.connected -> onFinish?.invoke(FinishStates.Disconnected.state)
            else -> {
                device.idInt?.let {
                    // The task hands its list of SensorData to onResult.
                    runTask(
                        VendorQuerySensorParamsTask(
                            deviceIdInt = it,
                            onSuccess = onResult,
                            onFinish = onFinish
                        )
                    )
                }
            }
        }
    }

    override fun setSensorParams(
        deviceId: String,
        param: SensorOpParam,
        onSuccess: () -> Unit,
        onFinish: ((Int) -> Unit)?
    ) {

        // param is not validated here. Its op and sensorData go to the task unchanged.
        val device = manager.deviceList.find { it.deviceId == deviceId }
        when {
            device == null -> onFinish?.invoke(FinishStates.Error.state)
            device.idInt == null -> onFinish?.invoke(FinishStates.Error.state)
            !manager.connected -> onFinish?.invoke(FinishStates.Disconnected.state)
            else -> {
                device.idInt?.let {
                    runTask(
                        VendorSetSensorParamsTask(
                            deviceIdInt = it,
                            sensorSetOp = param.op,
                            sensorDataList = listOf(param.sensorData),
                            onSuccess = onSuccess,
                            onFinish = onFinish
                        )
                    )
                }
            }
        }
    }
}
