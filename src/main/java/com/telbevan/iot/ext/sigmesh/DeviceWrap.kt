/*
 * Holds an AdvertisingDevice and an UnprovisionedDevice together as one immutable value.
 */
package com.telbevan.iot.ext.sigmesh

import com.telink.sig.mesh.ble.AdvertisingDevice
import com.telink.sig.mesh.ble.UnprovisionedDevice

data class DeviceWrap(
    val advDevice: AdvertisingDevice,
    val unprovisionedDevice: UnprovisionedDevice
)
