/*
 * Runs ConfigHeartbeatPublishSetTask for the device's idInt, then calls cb once run() returns; a
 * null idInt throws before cb is reached.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.task.ConfigHeartbeatPublishSetTask

/**
 * 配置心跳发布的委托类
 */
internal class ConfigHeartbeatPublishBlock(private val device: DeviceListBean) : (() -> Unit) -> Unit {

    override fun invoke(cb: () -> Unit) {
        ConfigHeartbeatPublishSetTask(device.idInt!!).run()
        cb()
    }
}
