/*
 * Maps integer codes and names to sensor trigger actions, falling back to NONE whenever nothing
 * matches.
 */
package com.telbevan.iot.api

import java.util.Locale

enum class SensorTriggerOp(val value: Int) {
    NONE(0x00),

    Open(0x01),

    Close(0x02),

    /**
     * 自定义
     */
    Custom(0x03),

    Scene(0x04);

    companion object {
        /**
         * This is a linear search over the constants, so an unknown code such as 0x05 yields NONE.
         */
        fun fromValue(value: Int): SensorTriggerOp {
            return SensorTriggerOp.values().find { it.value == value } ?: NONE
        }

        fun fromName(name: String? = null): SensorTriggerOp {
            if (name == null) return NONE
            // The exact-name lookup runs first. If it throws, the stack trace is printed and a
            // case-insensitive match is tried, so "open" yields Open while "foo" yields NONE.
            return try {
                SensorTriggerOp.valueOf(name)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: SensorTriggerOp.values()
                .find {
                    it.name.uppercase(Locale.getDefault()) == name.uppercase(Locale.getDefault())
                }
            ?: NONE
        }
    }
}
