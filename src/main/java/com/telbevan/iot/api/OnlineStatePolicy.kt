package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

/**
 * 在线状态策略
 */
interface OnlineStatePolicy : CmdProcessListener {
    /**
     * 设备状态发生变化回调
     */
    fun onNewState(device: DeviceListBean)

    /**
     * 应该检测回调
     */
    fun onShouldStart()

    /**
     * 应该停止检测回调
     */
    fun onShouldStop()
}
