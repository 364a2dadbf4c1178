/*
 * Contract for adding device beans, removing devices by string identifier, and listing them.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface ModuleDeviceService {
    fun addDevices(list: List<DeviceListBean>)
    fun removeDevices(list: List<String>)
    fun getDevices(): List<DeviceListBean>
}
