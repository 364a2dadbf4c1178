/*
 * Callback pair receiving device lists to delete or to sync; marked deprecated.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

@Deprecated("No longer use")
interface DeviceSource {

    fun onDeleteDevices(devices: MutableList<DeviceListBean>)
    fun onSyncDevices(devices: MutableList<DeviceListBean>)
}
