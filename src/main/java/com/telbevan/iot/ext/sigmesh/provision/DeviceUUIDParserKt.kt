/*
 * Joins little-endian halves: two bytes become an unsigned 16-bit Int, and two 16-bit values
 * become a Long.
 */
package com.telbevan.iot.ext.sigmesh.provision

fun concat(low: Byte, high: Byte): Int {
    return (low.toUByte().toInt() or (high.toUByte().toInt() shl 8)).toUShort().toInt()
}

fun concat(low: Int, high: Int): Long {
    return (low.toLong() and 0xFFFFL) or (high.toLong() shl 16)
}
