/*
 * Selects devices for auto-connect by excluding virtual types and the remote, panel and sensor
 * types. Any other entry, including one with an unrecognized type, qualifies only if
 * NetFlag.isSigMeshSp accepts its network flags.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.bean.DeviceListBean

private object ShouldAutoConnectFilter : (DeviceListBean) -> Boolean {
    override fun invoke(it: DeviceListBean): Boolean {

        val deviceType = DeviceType.fromName(it.type)
        return if (deviceType != null && deviceType.virtualDevice) {
            false
        } else if (deviceType?.name == DeviceType.REMOTE.name
            || deviceType?.name == DeviceType.PANEL.name
            || deviceType?.name == DeviceType.SENSOR.name) {
            false
        } else NetFlag.isSigMeshSp(it.networkFlags)
    }
}
