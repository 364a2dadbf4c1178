/*
 * Declares access-point network setup: scanWlan reports nearby networks as WlanBean lists,
 * connectWlan submits connection parameters, and each reports an integer status through onFinish.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.WlanBean

interface IApConfigurator {

    fun scanWlan(deviceId:String? = null,
                 extraParam:Map<String, Any?>? = null,
                 onResult:((List<WlanBean>) -> Unit)?,
                 onFinish: ((Int) -> Unit)? = null)

    fun connectWlan(deviceId:String? = null,
                    map:Map<String, Any?>?,
                    onSuccess:(() -> Unit)?,
                    onFinish: ((Int) -> Unit)?)
}
