/*
 * Declares device storage with init and release calls, plus lookups of one device by id or of all
 * devices.
 */
package com.telbevan.iot.api

import android.content.Context
import com.telbevan.iot.api.bean.DeviceListBean

interface IotCoreDatabase {

    fun init(context: Context?)

    fun release()

    fun getDevice(deviceId: String): DeviceListBean?

    fun getAllDevice(): MutableList<DeviceListBean?>

}
