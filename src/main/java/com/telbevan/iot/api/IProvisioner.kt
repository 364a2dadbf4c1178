package com.telbevan.iot.api

/**
 * startKeyBind takes a K, the type startProvision reports.
 */
interface IProvisioner<T, K> {
    /**
     * 配置元信息
     */
    fun startProvision(device: T, unicastAddress: Int, onResult: (meshObject: K, status: Int) -> Unit)

    /**
     * 配置密钥信息
     */
    fun startKeyBind(device: K, onResult: (localObject: K, status: Int) -> Unit)
}
