/*
 * Lists sensor add, delete and edit operations with integer codes, looked up by code or by name
 * with NONE as the fallback.
 */
package com.telbevan.iot.api

import java.util.Locale

/**
 * 传感器添加删除操作
 */
enum class SensorSetOp(val value: Int) {
    NONE(-0xffff),
    Add(5),
    Del(6),
    Edit(7);
    companion object {
        fun fromValue(value: Int): SensorSetOp {
            return SensorSetOp.values().firstOrNull {
                it.value == value
            } ?: SensorSetOp.NONE
        }
        /**
         * A null name returns NONE at once; "del" fails valueOf, then matches Del
         * case-insensitively.
         */
        fun fromName(name: String? = null): SensorSetOp {
            if (name == null) return SensorSetOp.NONE
            return try {
                SensorSetOp.valueOf(name)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: SensorSetOp.values().firstOrNull {
                name.toUpperCase(Locale.ROOT) == it.name.toUpperCase(Locale.ROOT)
            } ?: SensorSetOp.NONE
        }
    }
}
