/*
 * All three methods link one device to a list of ids for groups, scenes or other devices. Each
 * takes an optional extParam map and reports through optional DeviceListBean and Int callbacks.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface LinkageManager {

    fun assignGroupToDevice(
        deviceId: String, groupIdList: List<String>, extParam: Map<String, Any>? = null,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    fun assignSceneToDevice(
        deviceId: String, sceneIdList: List<String>, extParam: Map<String, Any>? = null,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )

    fun syncPanelAndLightToDevice(
        deviceId: String, deviceIdList: List<String>, extParam: Map<String, Any>? = null,
        onResult: ((DeviceListBean) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    )
}
