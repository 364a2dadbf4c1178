/*
 * Supplies three ways to pick an address from a used list and a range, each returning null when
 * nothing fits. Increase keeps a counter in its singleton, shared by every caller, while the reuse
 * strategies hold no state.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.ext.sigmesh.utils.logd
import kotlin.math.max

/**
 * 分配策略集合类
 */
sealed class MeshAddressGenStrategies private constructor() : MeshAddressGenStrategy {

    /**
     * 自增策略
     */
    object Increase : MeshAddressGenStrategy {
        /**
         * Starts at 2 and persists across calls.
         */
        private var currentAddress = 2

        override fun process(usedAddressList: List<Int>, range: IntRange): Int? {
            logd("Increase", "process:range:$range currentAddress:${currentAddress}")
            if (range.contains(currentAddress).not()) {
                currentAddress = range.first
            }
            // Steps one past the larger of the highest used value and the counter; for example,
            // range 1..10, used [3, 5] and counter 2 give 6.
            currentAddress = 1 + max(usedAddressList.maxOrNull() ?: range.first, currentAddress)
            if (currentAddress > range.last) {
                // Past range.last, take the lowest unused address other than range.first, else
                // there is no free address.
                val list = (range - (usedAddressList + listOf(range.first)))
                currentAddress = if (list.isNotEmpty()) list[0] else return null
            }
            return currentAddress
        }
    }

    /**
     * 随机复用策略
     */
    object ReuseRandom : MeshAddressGenStrategy {
        override fun process(usedAddressList: List<Int>, range: IntRange): Int? {
            // Builds the whole range as a list, then picks any value not in use.
            val list = (range.toList() - usedAddressList)
            if (list.isEmpty()) {
                return null
            }
            return list.random()
        }
    }

    /**
     * 递增复用策略
     */
    object ReuseIncrease : MeshAddressGenStrategy {
        override fun process(usedAddressList: List<Int>, range: IntRange): Int? {
            // One past the highest used value, or null when that is past range.last.
            return ((usedAddressList.maxOrNull() ?: range.first) + 1).takeIf { it <= range.last }
        }
    }
}
