/*
 * Turns a MAC into an ID, e.g. "A1:B2:C3:D4:E5:F6" gives "a1b2c3d4e5f6".
 */
package com.telbevan.iot.ext.sigmesh.common

/**
 * 设备ID：MAC地址去掉冒号后转小写，空MAC得到空串
 */
fun convertMacToId(mac: String?): String {
    return mac?.replace(":", "")?.lowercase() ?: ""
}
