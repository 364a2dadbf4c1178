/*
 * Converts integer codes and names into sensor range enter or leave states, returning NONE when
 * nothing matches.
 */
package com.telbevan.iot.api

import java.util.Locale

enum class SensorTriggerState(val value: Int) {
    NONE(-1),

    /**
     * 进入传感器范围
     */
    ComeIn(0x00),

    /**
     * 离开传感器范围
     */
    GoOut(0x01);

    companion object {
        /**
         * NONE carries -1, so fromValue(-1) returns NONE directly, and unmatched codes like 0x02
         * also fall back to it.
         */
        fun fromValue(value: Int): SensorTriggerState {
            return values().find { it.value == value } ?: NONE
        }

        fun fromName(name: String? = null): SensorTriggerState {
            if (name == null) return NONE
            // A failed exact match logs the exception, then retries ignoring case, so "goout"
            // resolves to GoOut.
            return try {
                valueOf(name)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: values().find {
                it.name.uppercase(Locale.getDefault()) == name.uppercase(Locale.getDefault())
            } ?: NONE
        }
    }
}
