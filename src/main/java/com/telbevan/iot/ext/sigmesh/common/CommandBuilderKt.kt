/*
 * Holds the defaults used when building commands and encodes an opcode into one, two or three
 * bytes by its size.
 */
@file:JvmName("CommandBuilderKt")

package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.high2
import com.telbevan.iot.ext.sigmesh.utils.low

/**
 * 消息头的标志
 * */
const val DEF_FLAG = 0xFF03
/**
 * 是否需要应答的操作码，应进行忽略。
 * */
const val DEF_OP_RSP = 0xC4
const val DEF_NK_INDEX = 0
const val DEF_AK_INDEX = 0
const val DEF_RETRY_COUNT = 0
const val DEF_RESP_MAX = 0
const val DEF_TID_POS = 2

@Suppress("FunctionName")
fun opCodeToByteArray(opCode: Int): ByteArray {
    // The bounds are exclusive, so 0xFF itself already takes the two-byte form and 0xFFFF the
    // three-byte form.
    return if (opCode < 0xFF) {
        byteArrayOf(opCode.toByte())
    } else if (opCode < 0xFFFF) {
        byteArrayOf(
            low(opCode).toByte(),
            high(opCode).toByte()
        )
    } else {
        byteArrayOf(
            low(opCode).toByte(),
            high(opCode).toByte(),
            high2(opCode).toByte()
        )
    }
}
