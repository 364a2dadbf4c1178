/*
 * Declares scene operations on devices: adding device IDs to a scene, removing them, updating
 * their scene parameters, and activating a scene. Every method has an empty default body, so in an
 * implementer that does not override a method, that call does nothing and its callbacks are never
 * invoked.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface ExternalSceneManager {
    /**
     * Only this method lets sceneId be omitted; it defaults to null.
     */
    fun addDevicesToScene(deviceIds:List<String>,
                          sceneId: String? = null,
                          extraParam:Map<String, Any>? = null,
                          onResult:((DeviceListBean) -> Unit)? = null,
                          onFinish: ((Int) -> Unit)? = null) {
    }
    fun removeDevicesFromScene(deviceIds:List<String>,
                               sceneId: String,
                               extraParam:Map<String, Any>? = null,
                               onResult:((DeviceListBean) -> Unit)? = null,
                               onFinish: ((Int) -> Unit)? = null) {
    }
    fun updateSceneParam(deviceIds:List<String>,
                         sceneId: String,
                         extraParam:Map<String, Any>? = null,
                         onResult:((DeviceListBean) -> Unit)? = null,
                         onFinish: ((Int) -> Unit)? = null) {
    }
    fun activateScene(sceneId:String, onSuccess:(() -> Unit)? = null, onFinish:((Int) -> Unit)? = null) {
    }
}
