/*
 * Declares confirm-listener registration and a per-device acknowledgement; all three methods have
 * empty default bodies, so implementers override only what they use.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface ApConfiguratorConfirmation {

    fun addConfirmListener(listener: (List<DeviceListBean>) -> Unit) {}

    fun removeConfirmListener(listener: (List<DeviceListBean>) -> Unit) {}

    fun sendConfirmAck(deviceId : String, onResult : (String) -> Unit, onFinish : ((Int?) -> Unit)? = null) {}
}
