package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

/**
 * 设备搜索
 */
interface LostDeviceCollection : LostMessageCollection<List<DeviceListBean>> {

    /**
     * 所有搜索到的设备
     * */
    val lostDevices: List<DeviceListBean>

    /**
     * 设置搜索监听器
     * @param onLostDeviceAdded 设备添加回调
     * @param onLostDeviceRemoved 设备移除回调
     * */
    fun addOnLostDeviceChangeListener(
        onLostDeviceAdded: (List<DeviceListBean>) -> Unit,
        onLostDeviceRemoved: (List<DeviceListBean>) -> Unit
    )

    /**
     * 移除搜索监听器
     * @param onLostDeviceAdded 设备添加回调
     * @param onLostDeviceRemoved 设备移除回调
     * */
    fun removeOnLostDeviceChangeListener(
        onLostDeviceAdded: (List<DeviceListBean>) -> Unit,
        onLostDeviceRemoved: (List<DeviceListBean>) -> Unit
    )
}
