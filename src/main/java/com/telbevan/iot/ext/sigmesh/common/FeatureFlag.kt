/*
 * Reads a device feature bitmask in which each flag is one bit. fromFlag maps an exact value back
 * to a single flag. The companion checks test whether a value has given bits set, treating null as
 * having none.
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * 功能特性标志位枚举
 */
enum class FeatureFlag(val flag: Int) {
    NONE(0),
    FAST_BIND(1 shl 0),
    FAST_PROVISION(1 shl 1),
    ONLINE_STATUS(1 shl 2),
    SHARE_SUBSCRIPTION(1 shl 3);

    companion object {
        /**
         * 根据标志位值获取对应的FeatureFlag
         */
        fun fromFlag(flag: Int?): FeatureFlag {
            // Only an exact single-flag value matches; a combination such as 3, or null, gives
            // NONE.
            return values().find { it.flag == flag } ?: NONE
        }

        /**
         * 检查是否包含指定标志位
         */
        fun hasFlags(target: Int?, flags: Int): Boolean {
            if (target == null) {
                return false
            }
            // True if any bit of flags is set. For example, target 5 passes the FAST_BIND and
            // ONLINE_STATUS checks but not FAST_PROVISION, and flags 0 always gives false.
            return (target and flags) != 0
        }

        /**
         * 检查是否支持快速绑定
         */
        fun isFastBindSupported(target: Int?): Boolean {
            return hasFlags(target, FAST_BIND.flag)
        }

        /**
         * 检查是否支持快速配网
         */
        fun isFastProvisionSupported(target: Int?): Boolean {
            return hasFlags(target, FAST_PROVISION.flag)
        }

        /**
         * 检查是否支持在线状态
         */
        fun isOnlineStatusSupported(target: Int?): Boolean {
            return hasFlags(target, ONLINE_STATUS.flag)
        }

        /**
         * 检查是否支持共享订阅
         */
        fun isShareSubscriptionSupported(target: Int?): Boolean {
            return hasFlags(target, SHARE_SUBSCRIPTION.flag)
        }
    }
}
