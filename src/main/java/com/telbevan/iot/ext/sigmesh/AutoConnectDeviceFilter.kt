/*
 * Accepts a device entry for auto-connect unless its type name resolves to a virtual device type;
 * unrecognized type names pass.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.bean.DeviceListBean

/*
 * 自动连接只需要过滤掉虚拟设备
 */
private object AutoConnectDeviceFilter : (DeviceListBean) -> Boolean {
    override fun invoke(it: DeviceListBean): Boolean {
        val deviceType = DeviceType.fromName(it.type)
        return if (deviceType != null && deviceType.virtualDevice) {
            false
        } else true
    }
}
