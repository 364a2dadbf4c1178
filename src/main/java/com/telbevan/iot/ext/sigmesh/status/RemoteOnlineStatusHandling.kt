/*
 * Splits a length-prefixed buffer into ten-byte records and returns bytes 2 to 9 of each. A length
 * byte that does not match the rest yields an empty list, while 21 bytes led by 20 give two
 * slices.
 */
package com.telbevan.iot.ext.sigmesh.status

fun splitRemoteStatus(params: ByteArray): List<ByteArray> {
    val res = mutableListOf<ByteArray>()
    if (params.isEmpty()) {
        return res
    }
    val status_data_length = (params[0].toInt() and 0xFF)
    if (status_data_length + 1 == params.size) {
        val real = params.copyOfRange(1, status_data_length + 1)
        val packageLen = 10
        for (i in real.indices step packageLen) {
            if (i + 2 < real.size
                && i + packageLen <= real.size
            ) {
                res.add(real.copyOfRange(i + 2, i + packageLen))
            }
        }
    }
    return res
}
