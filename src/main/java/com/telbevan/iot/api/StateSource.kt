/*
 * Receives a list of device beans through one callback method.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface StateSource {
    fun onStatesProvide(devices: List<DeviceListBean>)
}
