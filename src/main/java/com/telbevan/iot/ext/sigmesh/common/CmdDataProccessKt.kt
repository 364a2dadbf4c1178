/*
 * Parses an incoming frame whose opcode starts at byte 6 into the opcode and a lowercase hex
 * string of the remaining bytes. Frames too short to hold the opcode give null.
 */
@file:JvmName("CmdDataProccessKt")

package com.telbevan.iot.ext.sigmesh.common

fun getOpCodeAndParam(data: ByteArray): OpCodeAndParam? {
    if (data.size <= 6) {
        return null
    }
    val op: Int
    var offset = 6
    val key0 = data[offset].toInt() and 0xFF
    // A first byte of 0xC0 or above means three bytes and 0x80–0xBF means two, the first byte
    // lowest. For example, bytes 82 02 01 give op 0x0282 and params "01".
    if (key0 >= 0xC0) {
        if (data.size < offset + 3) return null
        op = data[offset].toInt() and 0xFF or ((data[offset + 1].toInt() and 0xFF) shl 8) or ((data[offset + 2].toInt() and 0xFF) shl 16)
        offset++
        offset++
    } else if (key0 >= 0x80) {
        if (data.size < offset + 2) return null
        op = data[offset].toInt() and 0xFF or ((data[offset + 1].toInt() and 0xFF) shl 8)
        offset++
    } else {
        op = key0
    }
    offset++
    var params = ""
    if (offset < data.size) {
        params = data.copyOfRange(offset, data.size).map { "%02x".format(it.toInt() and 0xFF) }.joinToString("")
    }
    return OpCodeAndParam(op, params)
}
