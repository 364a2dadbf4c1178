/*
 * Turns a 16-byte device UUID into a DeviceUUIDInfo by reading each field at a fixed byte offset
 * with the little-endian concat helpers; input of any other length gives null.
 */
package com.telbevan.iot.ext.sigmesh.provision

object DeviceUUIDParser {

    private const val TAG = "DeviceUUIDParser"

    fun parse(data: ByteArray): DeviceUUIDInfo? {
        if (data.size != 16) return null
        val deviceUUIDInfo = DeviceUUIDInfo()
        deviceUUIDInfo.cid = concat(data[0], data[1])
        val productIdArray = ByteArray(4).also {
            data.copyInto(it, 0, 3, 7)
        }
        deviceUUIDInfo.productIdArray = productIdArray
        // Bytes 3..6 are read little-endian: 01 02 03 04 gives 0x0201 and 0x0403, which combine to
        // 0x04030201.
        deviceUUIDInfo.productId = concat(
            concat(data[3], data[4]),
            concat(data[5], data[6])
         )
         deviceUUIDInfo.deviceUUID =
            data.map { it.toInt() and 0xFF }.joinToString(separator = "") { String.format("%02x", it) }
        // MAC 字节在 UUID 中为倒序存放
        val macArr = ByteArray(6).also { data.copyInto(it, 0, 7, 13) }.reversed().map {
            it.toUByte().toInt()
        }
        // Because the bytes were reversed, byte 12 is printed first.
        deviceUUIDInfo.mac = macArr.joinToString(separator = ":") { String.format("%02x", it).toUpperCase() }
        return deviceUUIDInfo
    }

}
