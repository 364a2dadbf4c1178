/*
 * Contract for OTA updates per device: init with a Context, register listeners receiving an id
 * string, OtaState, a Number and extras, start, stop or check updates, then release.
 */
package com.telbevan.iot.api

import android.content.Context

interface IotOtaHandler {
    fun init(context: Context)

    fun addOtaListener(listener: (String, OtaState, Number, Map<String, Any>?) -> Unit)

    fun removeOtaListener(listener: (String, OtaState, Number, Map<String, Any>?) -> Unit)

    fun startOta(deviceId: String, map: Map<String, Any>?): Boolean

    fun stopOta(deviceId: String, map: Map<String, Any>?)

    fun checkOtaAvailable(
        deviceIds: List<String>,
        extParam: Map<String, Any>? = null,
        onResult: (List<OtaCheckResult>) -> Unit,
        onFinish: ((Int) -> Unit)? = null
    ): Boolean

    fun release()
}
