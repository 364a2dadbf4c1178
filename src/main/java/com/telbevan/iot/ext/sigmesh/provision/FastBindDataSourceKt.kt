package com.telbevan.iot.ext.sigmesh.provision

import com.telbevan.iot.ext.sigmesh.common.ModelMap

/**
 * 快速绑定数据
 */
val fastBindCpsDataMap: List<Pair<ModelMap, List<Pair<Int, ByteArray>>>> =
    listOf(
       Pair( ModelMap.TELINK8269, getFastBindCpsDataList()),
       Pair( ModelMap.TELINK8258, getFastBindCpsDataList()),
       Pair( ModelMap.AB7581, getLorvevelFastBindCpsDataList()),
       Pair( ModelMap.AB1611, getLorvevelFastBindCpsDataList()),
       Pair( ModelMap.AW7698, getLorvevelFastBindCpsDataList())
    )

/**
 * 查找该 productId 对应的 CPS
 */
fun findCpsData(modelId: Int?, productId: Int?): Pair<Int, ByteArray>? {
    // An unknown or null modelId falls back to the list used for the TELINK models.
    val cpsDataList = fastBindCpsDataMap.find { it.first.id == modelId }?.second ?:  getFastBindCpsDataList()
    // Matches on each pair's Int key; a null productId or no match returns null.
    val index = cpsDataList.find { productId == it.first }
    return index
}
