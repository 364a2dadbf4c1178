package com.telbevan.iot.api

/**
 * Only deviceId and data are required to send. The result and finish callbacks are optional and
 * may be omitted.
 */
interface McuTransparentController
{
    /**
     * 发送透传数据
     * @param deviceId 设备id
     * @param data 数据内容
     * @param extParam 额外参数
     * @param onResult 回调结果
     * @param onFinish 发送结束
     * */
    fun sendTransparentControlData(deviceId:String, data:ByteArray, extParam: Map<String, Any>? = null, onResult: ((String)->Unit)?=null, onFinish:((Int)->Unit)?=null);


    /**
     * 设置透传数据回调监听器
     * @param onReceive 回调监听器
     * */
    fun addTransparentDataListener(onReceive: (String, ByteArray, Map<String, Any>) -> Unit);
    /**
     * 移除透传数据回调监听器
     * */
    fun removeTransparentDataListener(onReceive: (String, ByteArray, Map<String, Any>) -> Unit);

}
