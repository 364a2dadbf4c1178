/*
 * Contract for updating a device's firmware. init and release do nothing by default, and startOta
 * takes the whole image as bytes. Progress reaches listeners as a plate, a state code, a progress
 * number and extra data.
 */
package com.telbevan.iot.api

import android.content.Context

interface OtaHandler {

    /**
     * 当前OTA状态
     */
    val state: OtaState

    /**
     * 初始化
     */
    fun init(context: Context) = Unit

    /**
     * 释放
     */
    fun release() = Unit

    /**
     * 启动OTA，true为成功
     */
    fun startOta(deviceId: String, data: ByteArray): Boolean

    /**
     * 停止OTA
     */
    fun stopOta(deviceId: String? = null)

    /**
     * 请求连接优先级
     */
    fun requestConnectionPriority(priority: Int): Boolean

    /**
     * 添加OTA状态监听器
     */
    fun addOtaListener(onState: ((plate: String, state: Int, process: Number, other: Map<String, Any>) -> Unit)? = null)

    /**
     * 移除OTA状态监听器
     */
    fun removeOtaListener(onState: ((plate: String, state: Int, process: Number, other: Map<String, Any>) -> Unit)? = null)
}
