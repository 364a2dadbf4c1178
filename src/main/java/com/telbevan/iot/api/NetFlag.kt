/*
 * Defines network protocol kinds as single-bit flags, so a device's supported networks fit in one
 * Int bitmask. Companion helpers set, clear and test bits, convert between names, masks and
 * constants, and rank protocols by a fixed list. The predicates route through hasFlags, which
 * treats a null target as unsupported.
 */
package com.telbevan.iot.api

import java.util.Locale

enum class NetFlag(
        val net: String,
        val flag: Int,
        // 兼容 lc
        val compatNet: String
) {
    // 无协议
    NONE("none", 0x0, "none"),
    // MESH 协议
    MESH("mesh", 0x01, "wan"),
    LAN("lan", 0x02, "wan"),
    WAN("wan", 0x04, "none"),
    ZIGBEE("zigbee", 0x08, "wan"),
    SIGMESH("sigmesh", 0x10, "wan");

    companion object {
        private const val TAG = "NetFlag"

        /**
         * Index gives the rank, from WAN at 0 to MESH at 4; NONE is absent, so priorityOf(NONE)
         * returns -1.
         */
        private var priority = arrayOf(WAN, LAN, ZIGBEE, SIGMESH, MESH)


        /**
         * 添加标识
         */
        fun addFlags(target: Int? = null, vararg flags: Int): Int {
            // A null target starts from 0; e.g. addFlags(0x02, 0x04, 0x10) yields 0x16.
            var intValue = target ?: 0
            flags.forEach {
                intValue = intValue or it
            }
            return intValue
        }

        /**
         * 清除标识
         */
        fun clearFlags(target: Int? = null, vararg flags: Int): Int {
            var intValue = target ?: 0
            flags.forEach {
                // ANDing with the inverted bit drops it: clearFlags(0x16, 0x04) yields 0x12, and
                // clearing an unset bit changes nothing.
                intValue = intValue and it.inv()
            }
            return intValue
        }

        /**
         * 是否包含标识
         */
        fun hasFlags(target: Int?, flags: Int): Boolean {
            // Any overlap counts: hasFlags(0x12, 0x06) is true though 0x04 is unset, and a zero
            // flags argument is always false.
            return if (target == null) {
                false
            } else
                (target and flags) != NONE.flag
        }

        /**
         * 比较网络类型，返回优先级顺序，值越小优先级越高
         */
        fun priorityOf(flags: NetFlag): Int {
            return priority.indexOf(flags)
        }

        /**
         * 是否是 mesh
         */
        fun isMeshSp(target: Int?): Boolean {
            return isNetSp(target, MESH.net)
        }

        /**
         * 是否是局域网
         */
        fun isLanSp(target: Int?): Boolean {
            return isNetSp(target, LAN.net)
        }

        /**
         * 是否是广域网
         */
        fun isWanSp(target: Int?): Boolean {
            return isNetSp(target, WAN.net)
        }

        /**
         * 是否是 ZigBee
         */
        fun isZigbeeSp(target: Int?): Boolean {
            return isNetSp(target, ZIGBEE.net)
        }

        /**
         * 是否是 SigMesh
         */
        fun isSigMeshSp(target: Int?): Boolean {
            return isNetSp(target, SIGMESH.net)
        }

        /**
         * 检查是否包含标识
         */
        fun isNetSp(target: Int?, net: String): Boolean {
            // Unknown names resolve to NONE, whose zero flag makes the check false.
            return hasFlags(target, fromNet(net).flag)
        }

        /**
         * 检查是否包含标识
         */
        fun isNetSp(target: Int?, net: NetFlag): Boolean {
            return hasFlags(target, net.flag)
        }

        /**
         * 检查是否包含标识
         */
        fun isNetSp(target: Int?, flag: Int): Boolean {
            return hasFlags(target, flag)
        }

        /**
         * 检查是否只包含标识
         */
        fun isNetSupportedOnly(target: Int?, flag: Int): Boolean {
            // Exact equality, so 0x02 matches LAN alone while 0x06 fails.
            return target != null && target == flag
        }

        /**
         * 检查是否只包含标识
         */
        fun isNetSupportedOnly(target: Int?, net: NetFlag): Boolean {
            return target != null && target == net.flag
        }

        /**
         * 根据网络类型字符串获取标识枚举
         */
        fun fromNet(net: String): NetFlag {
            return try {
                // Matches constant names, so "sigmesh" gives SIGMESH; unmatched names print a
                // stack trace and return NONE.
                valueOf(net.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                e.printStackTrace()
                NONE
            }
        }

        /**
         * 根据标识获取对应的枚举值
         */
        fun fromFlag(flag: Int?): NetFlag {
            // Only single exact values match; a combined mask like 0x06, or null, yields NONE.
            return values().find { flag != null && it.flag == flag } ?: NONE
        }

        /**
         * 获取对应enum的名称字符串
         */
        fun toNameStr(flags: Int): String {
            // Renders the list's string form, e.g. 0x06 gives "[LAN, WAN]"; NONE never appears
            // because its zero flag fails hasFlags.
            return values().filter {
                hasFlags(flags, it.flag)
            }.map {
                it.name
            }.toString()
        }

        /**
         * 获取对应enum的名称字符串数组
         */
        fun toNameList(flags: Int): List<String> {
            return values().filter {
                hasFlags(flags, it.flag)
            }.map {
                it.name
            }
        }

        /**
         * 获取标识所对应的enum 数组
         */
        fun toFlagList(flags: Int?): List<NetFlag> {
            return values().filter {
                hasFlags(flags, it.flag)
            }
        }

        /**
         * 获取所有flag之和
         */
        fun allFlag(): Int = values().map { it.flag }.let { addFlags(NONE.flag, *it.toIntArray()) }
    }


}
