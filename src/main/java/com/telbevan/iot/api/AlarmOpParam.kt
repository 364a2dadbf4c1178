/*
 * Fills an alarm operation parameter in place from a loosely typed map, keeping the defaults for
 * absent keys.
 */
package com.telbevan.iot.api

data class AlarmOpParam(var op: AlarmOperate = AlarmOperate.Add, var index: Int? = null, var alarmData: AlarmData? = null) : Param<AlarmOpParam> {
    override fun build(map: Map<String, Any>?): AlarmOpParam? {
        map ?: return null
        // A failed cast or unknown op name prints the trace and returns null, and keys handled
        // earlier remain assigned.
        return try {
            if (map.containsKey("op")) {
                op = AlarmOperate.valueOf(map["op"] as String)
            }

            if (map.containsKey("index")) {
                index = map["index"] as Int
            }

            if (map.containsKey("alarmData")) {
                alarmData = map["alarmData"] as AlarmData
            }
            this
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
