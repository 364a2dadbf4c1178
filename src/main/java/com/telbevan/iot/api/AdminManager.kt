/*
 * Declares device list management against a remote side: full sync, status query, and batch
 * upload, update and delete of DeviceListBean entries. Every callback parameter is nullable and
 * defaults to null, so callers may pass none. onFinish receives an Int result code.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface AdminManager {
    fun syncDevices(
        onSuccess: (() -> Unit)? = null,
        onFinish: ((result: Int) -> Unit)? = null
    )

    fun queryDevicesStatus(
        onSuccess: (() -> Unit)? = null,
        onFinish: ((result: Int) -> Unit)? = null
    )

    val connected: Boolean

    fun uploadDevices(
        devices: List<DeviceListBean>, onSuccess: (() -> Unit)? = null,
        onFinish: ((result: Int) -> Unit)? = null
    )

    fun updateDevices(
        devices: List<DeviceListBean>, onSuccess: (() -> Unit)? = null,
        onFinish: ((result: Int) -> Unit)? = null
    )

    fun deleteDevices(
        devices: List<DeviceListBean>, onSuccess: (() -> Unit)? = null,
        onFinish: ((result: Int) -> Unit)? = null
    )


    /**
     * Registers up to three handlers, each given a mutable device list for sync, refresh or delete
     * events.
     */
    fun deviceProvideListener(
        onSync: ((MutableList<DeviceListBean>) -> Unit)? = null,
        onRefresh: ((MutableList<DeviceListBean>) -> Unit)? = null,
        onDelete: ((MutableList<DeviceListBean>) -> Unit)? = null)
}
