/*
 * Picks unused addresses for new devices or elements, at random or lowest-first, from an
 * allAddressList that subclasses replace.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.api.MeshAddressGenerator
import kotlin.math.floor

/**
 * 默认的网络内设备/元素的新地址，即mesh网络的单播地址
 * 生成器，支持随机生成或顺序生成。
 * */
@Suppress("MemberVisibilityCanBePrivate")
open class DefaultMeshAddressGen(private val random: Boolean = true) : MeshAddressGenerator {
    /**
     * Mesh网络内有效的地址列表：0x0001..0x7EFF
     * */
    override val allAddressList = (0x01..0x7EFF).toList()

    override fun newAddress(num: Int, inUsedAddressList: List<Int>): List<Int> {
        if (num <= 0) return emptyList()
        // Removes every used address, including duplicates, before choosing.
        val target = allAddressList - inUsedAddressList
        val list = target.toMutableList()

        if (list.size < num) return emptyList()
        return if (random) {
            val newList = ArrayList<Int>()
            for (i in 1..num) {
                // Each pick is removed from the pool, so no address repeats.
                val pos = floor(Math.random() * list.size).toInt()
                newList.add(list[pos])
                list.removeAt(pos)
            }
            newList
        } else {
            // Trims from the end until num remain. For example, free [1,2,3,5] with num 2 leaves
            // [1,2].
            for (i in list.size downTo num + 1) {
                list.removeAt(list.size - 1)
            }
            list
        }
    }
}
