/*
 * Contract for pushing one configuration map to a list of devices, with optional callbacks.
 */
package com.telbevan.iot.api

interface ConfigManager {

    fun sendConfig(
        // 接收数据的设备id集合
        deviceIds: List<String>,
        // 配置的内容
        extraParam: Map<String, Any?>,
        // 最终配置结果
        onSuccess: (() -> Unit)? = null,
        // 全部回复结束
        onFinish: ((Int) -> Unit)? = null
    )
}
