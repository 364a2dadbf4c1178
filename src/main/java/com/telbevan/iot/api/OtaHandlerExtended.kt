/*
 * Extends OtaHandler with withDeviceInfo, which takes a device and returns an OtaHandlerExtended;
 * init and release remain no-ops.
 */
package com.telbevan.iot.api

import android.content.Context

import com.telbevan.iot.api.bean.DeviceListBean

interface OtaHandlerExtended : OtaHandler {

    /**
     * 初始化
     */
    override fun init(context: Context) = super.init(context)

    /**
     * 释放
     */
    override fun release() = super.release()

    fun withDeviceInfo(device: DeviceListBean): OtaHandlerExtended
}
