package com.telbevan.iot.api

import android.content.Context

interface SmartConfigurator {
    /**
     * 开始配网
     *
     * @param context      android上下文
     * @param apSsid       ap的名称
     * @param apBssid      ap的mac地址
     * @param apPassword   ap的密码
     * @return 返回true说明有效。
     */
    fun startConfig(
        context: Context,
        apSsid: String,
        apBssid: String,
        apPassword: String? = null,
        secretKey: String? = null,
        count: Int? = null
    ): Boolean

    /**
     * 停止配网
     */
    fun stopConfig()

    fun addConfigResultListener(onResult: (ConfigResult) -> Unit, onFinish: () -> Unit)

    /**
     * Pass the same lambda instances given to addConfigResultListener; a freshly written lambda is
     * a different object.
     */
    fun removeConfigResultListener(onResult: (ConfigResult) -> Unit, onFinish: () -> Unit)
}
