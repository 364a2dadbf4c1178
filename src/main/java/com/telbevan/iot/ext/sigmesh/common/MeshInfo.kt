/*
 * Holds network and application keys, their indexes and IV index state.
 */
package com.telbevan.iot.ext.sigmesh.common

data class MeshInfo(
    val netKey: ByteArray,
    val netKeyIndex: Int,
    val appKey: ByteArray,
    val appKeyIndex: Int,
    val ivUpdateFlag: Byte,
    val ivIndex: Int
)
