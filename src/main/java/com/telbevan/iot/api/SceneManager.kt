/*
 * Declares scene operations: adding devices to a scene, removing them, updating per-device
 * parameters, and activating or deactivating a scene. Every method has an empty default body, so
 * an implementer overrides only the calls it supports. Any call it leaves alone does nothing and
 * never invokes its callbacks. Results arrive through optional callbacks: onResult gets a nullable
 * DeviceListBean as receiver, onSuccess takes no arguments, and onFinish gets a nullable Int as
 * receiver.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

interface SceneManager {

    /**
     * 往场景 添加越多的 deviceId，会返回自增之后的结果，所以是会有限制条件下的多少返回多少的情况。
     * @param extraParam
     *      sceneType 区分单个灯还是组， sceneId是正常排序调整的
     *      {
     *      "sceneType":3  // "sceneType":1表示 单个灯设置为组  "sceneType":2：组设置为组
     *      }
     * */
    fun addDevicesToScene(
        deviceIds: List<String>,
        sceneId: String? = null,
        extraParam: Map<String, Any>? = null,
        onResult: (DeviceListBean?.() -> Unit)? = null,
        onFinish: (Int?.() -> Unit)? = null
    ) {
    }

    /**
      {
         "code": "0",
         "groupDevices": [
             {
                 "groupId": "80003126",
                 "deviceId": "0000000ABD092220",
                 "state": "5efcffffdbe80000"
             }
         ]
      }
     */
    fun removeDevicesFromScene(
        deviceIds: List<String>,
        sceneId: String,
        extraParam: Map<String, Any>? = null,
        onResult: (DeviceListBean?.() -> Unit)? = null,
        onFinish: (Int?.() -> Unit)? = null
    ) {
    }

    /**
     * 激活场景之前，至少往场景添加一个设备才行。
     * */
    fun activateScene(
        sceneId: String,
        targetId: String? = null,
        extraParam: Map<String, Any>? = null,
        onSuccess: (() -> Unit)? = null,
        onFinish: (Int?.() -> Unit)? = null
    ) {
    }

    /**
     * Takes the same arguments as activateScene. Unless overridden, it ignores them and calls
     * neither onSuccess nor onFinish.
     */
    fun deactivateScene(
        sceneId: String,
        targetId: String? = null,
        extraParam: Map<String, Any>? = null,
        onSuccess: (() -> Unit)? = null,
        onFinish: (Int?.() -> Unit)? = null
    ) {
    }

    /**
       一次性对同一个场景下的多个设备，设置各不相同的场景参数。
       extraParam中 额外添加 sceneType 参数 是用于区分 单个灯 或 组 添加进场景。
     */
    fun updateSceneParam(
        deviceIds: List<String>,
        sceneId: String,
        extraParam: Map<String, Any>? = null,
        onResult: (DeviceListBean?.() -> Unit)? = null,
        onFinish: (Int?.() -> Unit)? = null,
    ) {
    }
}
