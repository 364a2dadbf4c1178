package com.telbevan.iot.ext.sigmesh.provision

import com.telbevan.iot.ext.sigmesh.common.ModelMap

/**
 * 快速绑定数据
 */
val fastBindCpsDataMap: List<Pair<ModelMap, List<Pair<Int, ByteArray>>>> =
    listOf(
       Pair( ModelMap.TELINK8269, fastBindCpsDataList),
       Pair( ModelMap.TELINK8258, fastBindCpsDataList),
       Pair( ModelMap.AB7581, getLorvevelFastBindCpsDataList()),
       Pair( ModelMap.AB1611, getLorvevelFastBindCpsDataList()),
       Pair( ModelMap.AW7698, getLorvevelFastBindCpsDataList())
    )

/**
 * 查找该 productId 对应的 CPS
 */
fun findCpsData(modelId: Int?, productId: Int?): Pair<Int, ByteArray>? {
    // An unknown or null modelId falls back to the list used for the TELINK models.
    val cpsDataList = fastBindCpsDataMap.find { it.first.id == modelId }?.second ?:  fastBindCpsDataList
    // Matches on each pair's Int key; a null productId or no match returns null.
    val index = cpsDataList.find { productId == it.first }
    return index
}

/**
 * Composition data for fast binding of Lorvevel chips: none is known, so findCpsData gives null
 * for them and the default key bind reads the composition from the device.
 */
fun getLorvevelFastBindCpsDataList(): List<Pair<Int, ByteArray>> = emptyList()
