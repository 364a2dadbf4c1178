/*
 * Holds one consumption reading with its day index and time string.
 */
package com.telbevan.iot.api.bean

data class BatteryData(val dayIndex: Int, val time: String, val consumption: Double)
