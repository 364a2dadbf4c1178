package com.telbevan.iot.api

/**
 * 设备信息
 * @param wifiMac 设备的wifi模块mac地址
 *
 * @param wifiSwVersion 固件版本
 *
 * @param wifiHwModel 硬件型号
 */
data class DeviceInfoCallback(
    var wifiSwVersion: String? = null,

    var wifiHwModel: String? = null,

    var wifiMac: String? = null


)
