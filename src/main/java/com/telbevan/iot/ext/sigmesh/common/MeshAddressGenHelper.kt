/*
 * Picks a free mesh address for a device list through chained setters and a pluggable strategy.
 * Callers set strategy, range, exclusions and a previous maximum, then call requestNext.
 * requestNext gathers the addresses the devices occupy, narrows them to the range, adds the extras
 * and hands the list to the strategy. The defaults are ReuseIncrease over 1..Int.MAX_VALUE.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.utils.logd

class MeshAddressGenHelper private constructor(
    private val deviceList: List<DeviceListBean>,
) {
    private var strategy: MeshAddressGenStrategy = MeshAddressGenStrategies.ReuseIncrease
    private lateinit var range: IntRange
    private var exceptList: List<Int> = emptyList()
    private var previousMaxAddress: Int = -1
    private val TAG = "MeshAddressGenHelper"

    fun useStrategy(
        strategy: MeshAddressGenStrategy,
    ): MeshAddressGenHelper {
        this.strategy = strategy
        return this
    }

    fun inRange(
        range: IntRange,
    ): MeshAddressGenHelper {
        this.range = range
        return this
    }

    fun except(
        exceptList: List<Int>,
    ): MeshAddressGenHelper {
        this.exceptList = exceptList
        return this
    }

    fun previousMaxAddress(
        previousMaxAddress: Int,
    ): MeshAddressGenHelper {
        this.previousMaxAddress = previousMaxAddress
        return this
    }

    fun requestNext(): Int? {
        var inUseAddressList = getInUseAddressList().toMutableList()
        // Exclusions and the previous maximum are added after this narrowing, so they count as
        // used even when they lie outside the range.
        val targetRange = if (::range.isInitialized) {
            inUseAddressList = inUseAddressList.intersect(range.toList()).toMutableList()
            range
        } else {
            1..Int.MAX_VALUE
        }
        inUseAddressList.addAll(exceptList)
        // The default -1 leaves it out; for example, used [2, 3] with previous maximum 10 under
        // ReuseIncrease yields 11.
        if (previousMaxAddress > 0) {
            inUseAddressList.add(previousMaxAddress)
        }
        logd(
            TAG,
            "requestNext inUseAddressList:${inUseAddressList.toIntArray().contentToString()} targetRange:$targetRange"
        )
        return strategy.process(inUseAddressList, targetRange)
    }

    private fun getInUseAddressList(): List<Int> {
        // Each device occupies one address per element, starting at its unicast address
        fun DeviceListBean.toAddressRange(): List<Int>? {
            // A device with a node starts at its unicast address read as hex, so "0A01" with three
            // elements gives 2561..2563; an unreadable address drops the device.
            val startAddress = if (node == null) {
                idInt ?: 0
            } else {
                node?.unicastAddress?.toIntOrNull(16) ?: return null
            }
            val length = node?.elements?.size ?: 0
            return if (length == 0) {
                listOf(startAddress)
            } else {
                (startAddress until startAddress + length).toList()
            }
        }

        return deviceList.mapNotNull {
            it.toAddressRange()
        }.flatten().distinct()
    }

    companion object{
        @Synchronized
        fun with(deviceList: List<DeviceListBean>): MeshAddressGenHelper =
            MeshAddressGenHelper(deviceList)
    }
}
