/*
 * Maps light-sensor gear levels to and from integer values and names, so any value or name that
 * matches no constant resolves to NONE instead of throwing or returning null.
 */
package com.telbevan.iot.api

import java.util.Locale

/**
 * 光敏传感器档位
 */
enum class SensorLightSensationGears(val value: Int) {
    NONE(-0xffff),
    Close(0),
    Low(1),
    NoSetting(0xff);
    companion object {
        fun fromValue(value: Int): SensorLightSensationGears {
            return SensorLightSensationGears.values().firstOrNull {
                it.value == value
            } ?: SensorLightSensationGears.NONE
        }
        fun fromName(name: String? = null): SensorLightSensationGears {
            if (name == null) return SensorLightSensationGears.NONE
            return try {
                // An exact valueOf is tried first; if it throws, the case-insensitive scan lets
                // "low" match Low, and only then does NONE apply.
                SensorLightSensationGears.valueOf(name)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: SensorLightSensationGears.values().firstOrNull {
                name.toUpperCase(Locale.ROOT) == it.name.toUpperCase(Locale.ROOT)
            } ?: SensorLightSensationGears.NONE
        }
    }
}
