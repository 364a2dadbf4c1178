/*
 * Returns a device's MAC in upper case, or null when the device info or MAC is absent.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.bean.DeviceListBean

private object DeviceMacSelector : (DeviceListBean) -> String? {
    override fun invoke(it: DeviceListBean): String? = it.deviceInfo?.mac?.toUpperCase()
}
