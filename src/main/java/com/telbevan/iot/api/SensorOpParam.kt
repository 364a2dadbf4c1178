/*
 * Pairs a sensor operation with its sensor data and can refill both from a map.
 */
package com.telbevan.iot.api

/**
 * 传感器操作参数
 * @param op 操作类型
 * @param sensorData 传感器数据
 */
data class SensorOpParam(var op: SensorSetOp = SensorSetOp.Add, var sensorData: SensorData): Param<SensorOpParam> {
    /**
     * 通过传入的map构建当前的SensorOpParam，如果构建失败，返回null
     */
    override fun build(map: Map<String, Any>?): SensorOpParam? {
        if (map == null) return null
        // Keys are applied only when present, mutating and returning this; a value of the wrong
        // type throws on the cast and is caught, giving null.
        return try {
            if (map.containsKey("op")) {
                op = SensorSetOp.fromName(map["op"] as String)
            }
            if (map.containsKey("sensorData")) {
                sensorData = map["sensorData"] as SensorData
            }
            this
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
