package com.telbevan.iot.api

/**
 * 传感器数据
 * @param idInt 情景id
 * @param triggerState 传感器状态
 * @param triggerOp 判断逻辑
 * @param brightness 亮度
 * @param colorTemperature 色温
 * @param hue 色彩
 * @param sta 状态
 * @param delayTime 延时时间
 */
data class SensorData(val idInt: Int, val triggerState: String, val triggerOp: String,
        val brightness: Int, val colorTemperature: Int?, val hue: Int?, val sta: Int?, val delayTime: Int?) {

}
