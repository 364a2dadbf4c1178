/*
 * Splits a local status payload into fixed-size entries that follow a 4-byte header, returning an
 * empty list whenever the header check fails.
 */
package com.telbevan.iot.ext.sigmesh.status

import com.telbevan.iot.ext.sigmesh.utils.logd

fun splitLocalStatus(params: ByteArray): MutableList<ByteArray> {
    val list = mutableListOf<ByteArray>()
    if (params.isEmpty()) {
        return list
    }
    if (params.size < 4) {
        return list
    }
    val size = params.size
    if (params[0] != 0x62.toByte()) {
        return list
    }
    // low nibble: length of each status entry
    val dlen = params[1].toInt() and 0x0F
    if (dlen - 3 <= 0) {
        return list
    }
    val hc = params[2]
    val sid = params[3]

    val data =
        params.copyOfRange(4, size)
    for (index in data.indices step dlen) {
        logd("splitLocalStatus", "forEach:$index")
        // A trailing partial entry is dropped: 10 data bytes with an entry length of 4 give
        // entries at 0 and 4, and index 8 would end at 12.
        if (index + dlen > data.size) {
            break
        }
        data.copyOfRange(index, index + dlen).let {
            list.add(it)
        }
    }
    return list
}
