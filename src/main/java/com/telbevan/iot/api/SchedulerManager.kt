package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

/**
 * 场景管理接口
 */
interface SchedulerManager {
    /**
     * 添加设备到场景
     * @param deviceIds 设备id列表
     * @param schedulerId 场景id，默认为null
     * @param extraParam
     *              "schedulerId" 场景id，默认为null
     *              "schedulerName" 场景名称，默认为null
     *              "schedulerType" 场景类型
     *              "schedulerExtType" 扩展场景类型
     * @param onResult 获取数据结果，返回IOT分组数据 DeviceListBean，通过其中的handledTime获取本次设备绑定场景是否完成
     * @param onFinish 完成回调，返回错误码
     */
    fun addDevicesToScheduler(deviceIds: List<String>
                              , schedulerId: String? = null
                              , extraParam: Map<String, Any>? = null
                              , onResult: ((DeviceListBean) -> Unit)? = null
                              , onFinish: ((Int) -> Unit)? = null)

    /**
     * 从场景中移除设备
     * @param deviceIds 设备id列表
     * @param schedulerId 删除哪个场景id
     * @param extraParam
     *              "schedulerId" 场景id，默认为null
     *              "schedulerName" 场景名称，默认为null
     *              "schedulerType" 场景类型
     *              "schedulerExtType" 扩展场景类型
     * @param onResult 获取数据结果，返回IOT分组数据 DeviceListBean，通过其中的handledTime获取本次设备绑定场景是否完成
     * @param onFinish 完成回调，返回错误码
     */
    fun removeDevicesFromScheduler(deviceIds: List<String>
                                , schedulerId: String
                                , extraParam: Map<String, Any>? = null
                                , onResult: ((DeviceListBean) -> Unit)? = null
                                , onFinish: ((Int) -> Unit)? = null
    ){
        // Default body for implementations that don't override it. Only onFinish is called, with
        // NotSupported, and onResult never runs. If onFinish is null, the caller gets no signal at
        // all. So pass onFinish whenever the target may lack removal support.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 查询设备场景数量
     * @param deviceIds 设备id列表
     * @param extParam
     *              "exclude" 排除的场景类型
     *              "include" 指定的场景类型
     * @param onResult 获取数据结果，List<Pair<String, Int>>
     * @param onFinish 完成回调，返回错误码
     */
    fun getSchedulerCountOfDevices(deviceIds: List<String>
                                   , extParam: Map<String, Any>? = null
                                   , onResult: ((List<Pair<String, Int>>) -> Unit)? = null
                                   , onFinish: ((Int) -> Unit)? = null
    ){
        // Same default as removal: only onFinish hears NotSupported and onResult is never called.
        // Callers waiting for counts should check the finish code rather than wait for the result
        // list.
        onFinish?.invoke(FinishStates.NotSupported.state)
    }

    /**
     * 更新场景参数
     * @param deviceIds 设备id列表
     * @param schedulerId 修改哪个场景id
     * @param extParam
     *              "schedulerName" 场景名称，修改后的场景名称
     * @param onResult 获取数据结果，返回IOT分组数据 DeviceListBean，通过其中的handledTime获取本次设备绑定场景是否完成
     * @param onFinish 完成回调，返回错误码
     */
    fun updateSchedulerParam(deviceIds: List<String>
                             , schedulerId: String
                             , extParam: Map<String, Any>? = null
                             , onResult: ((DeviceListBean) -> Unit)? = null
                             , onFinish: ((Int) -> Unit)? = null)
}
