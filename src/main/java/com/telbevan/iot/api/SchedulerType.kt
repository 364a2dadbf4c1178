/*
 * Lists scene types, each with an integer extType, and resolves a nullable name to one, falling
 * back to a default.
 */
package com.telbevan.iot.api

import java.util.Locale

/**
 * 场景类型
 */
enum class SchedulerType(val extType: Int) {
    ALL_SCHEDULER(0xff),              // 全部场景
    SINGLE(1),                          // 单一场景
    MULTI(2),                            // 多位场景
    EXT_SINGLE(3),                        // 扩展的单一场景
    EXT_MULTI(4),                          // 扩展的多位场景
    EXT_PASSIVE(5);                       // 扩展的被动触发场景
    companion object {
        fun fromName(name: String?, defaultScheduler: SchedulerType = SchedulerType.SINGLE): SchedulerType {
            if (name == null) {
                return defaultScheduler
            }
            return try {
                // Uppercasing with Locale.ROOT lets "multi" match MULTI; an unknown name throws,
                // which is caught, logged and gives the default, SINGLE unless passed.
                SchedulerType.valueOf(name.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                e.printStackTrace()
                defaultScheduler
            }
        }
    }
}
