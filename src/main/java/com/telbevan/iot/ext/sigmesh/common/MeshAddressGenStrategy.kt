/*
 * Chooses one address from a range given used ones, or null.
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * 地址分配策略
 */
fun interface MeshAddressGenStrategy {
    fun process(usedAddressList: List<Int>, range: IntRange): Int?
}
