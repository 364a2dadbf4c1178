package com.telbevan.iot.ext.sigmesh.provision

/**
 * Filled by DeviceUUIDParser.parse from a 16-byte UUID; fields it skips stay null.
 */
data class DeviceUUIDInfo(
        var cid: Int? = null,   // 厂商cid
        var pid: Int? = null,   // 厂商pid
        var productId: Long? = null,    // productId
        var productIdArray: ByteArray? = null,  // productId数组
        var mac: String? = null,    // 设备uuid对应的mac地址
        var macArray: ByteArray? = null,    // 设备uuid对应的mac地址数组
        var rfu: ByteArray? = null, // 保留字节
        var deviceUUID: String? = null  // deviceUUID 字符串
)
