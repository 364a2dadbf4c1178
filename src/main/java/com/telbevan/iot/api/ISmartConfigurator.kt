package com.telbevan.iot.api

/**
 * onSuccess receives a list of addresses, and onFinish receives a FinishStates code as an Int.
 */
interface ISmartConfigurator {

    /**
     * 开启智能配网
     * @param manufacType 可以在此处指定关心的设备的类型
     * @param extraParam 设备配网的组网参数
     * @param onSuccess 配网成功返回的IP地址
     * @param onFinish 配网完成时调用，配网成功后调用FinishStates.Finish
     */
    fun smartConfig(manufacType:Int,
                    extraParam:Map<String, Any?>,
                    onSuccess:((List<String>) -> Unit)?,
                    onFinish: ((Int) -> Unit)?)

    /**
     * 停止智能配网
     */
    fun stopSmartConfig(manufacType: Int)
}
