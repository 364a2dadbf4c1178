/*
 * Returns a device's stored MAC unchanged for auto-connect, or null when its device info is
 * absent.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.bean.DeviceListBean

/*
 * 自动连接时取原始MAC地址
 */
private object AutoConnectMacSelector : (DeviceListBean) -> String? {
    override fun invoke(it: DeviceListBean): String? = it.deviceInfo?.mac
}
