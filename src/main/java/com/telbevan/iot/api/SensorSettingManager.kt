/*
 * Declares asynchronous reading and writing of a device's sensor parameters and of its radar and
 * light-sensation gear levels. Each call reports data or success through a callback and can also
 * take a finish callback that receives an integer.
 */
package com.telbevan.iot.api

interface SensorSettingManager {
    fun querySensorParams(
        deviceId: String,
        onResult: (List<SensorData>) -> Unit,
        onFinish: ((Int) -> Unit)? = null
    )

    fun setSensorParams(
        deviceId: String,
        param: SensorOpParam,
        onSuccess: () -> Unit,
        onFinish: ((Int) -> Unit)? = null
    )

    fun querySensorGears(
        deviceId: String,
        onResult: (Int, Int) -> Unit,
        onFinish: ((Int) -> Unit)? = null
    )

    fun setSensorGears(
        deviceId: String,
        radarGears: Int,
        lightSensationGears: Int,
        onSuccess: () -> Unit,
        onFinish: ((Int) -> Unit)? = null
    )
}
