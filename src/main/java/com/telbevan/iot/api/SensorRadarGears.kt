/*
 * Maps human-presence sensor gears to and from integer values and names; a value or name with no
 * match resolves to NONE.
 */
package com.telbevan.iot.api

import java.util.Locale

/**
 * 人体传感器档位
 */
enum class SensorRadarGears(val value: Int) {
    NONE(-0xffff),
    Close(0),
    Low(1),
    High(2),
    Custom(0xfe),
    NoSetting(0xff);
    companion object {
        /**
         * Scans the constants in declaration order, so fromValue(2) gives High while fromValue(3)
         * matches nothing and gives NONE.
         */
        fun fromValue(value: Int): SensorRadarGears {
            return SensorRadarGears.values().firstOrNull {
                it.value == value
            } ?: SensorRadarGears.NONE
        }
        fun fromName(name: String? = null): SensorRadarGears {
            if (name == null) return SensorRadarGears.NONE
            return try {
                SensorRadarGears.valueOf(name)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: SensorRadarGears.values().firstOrNull {
                name.toUpperCase(Locale.ROOT) == it.name.toUpperCase(Locale.ROOT)
            } ?: SensorRadarGears.NONE
        }
    }
}
