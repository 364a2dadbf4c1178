/*
 * Declares two queries that each take a parameter map, deliver a DataBean to onResult and pass a
 * nullable Int to onFinish.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.https.bean.DataBean

interface AppSupportExtension {

    // 获取应用支持信息
    fun getAppSupportInfo(param : Map<String, Any>, onResult : (DataBean) -> Unit, onFinish : (Int?) -> Unit)

    // 获取服务信息
    fun getServiceInfo(param : Map<String, Any>, onResult : (DataBean) -> Unit, onFinish : (Int?) -> Unit)
}
