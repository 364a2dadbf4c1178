/*
 * Pairs a mesh DeviceInfo with an AdvertisingDevice as one immutable value.
 */
package com.telbevan.iot.ext.sigmesh

import com.telink.sig.mesh.ble.AdvertisingDevice
import com.telink.sig.mesh.model.DeviceInfo

data class DeviceInfoWrapped (
    val deviceInfo: DeviceInfo,
    val advDevice: AdvertisingDevice
)
