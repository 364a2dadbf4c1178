/*
 * Assembles an outgoing mesh command: a ten-byte header, then the opcode bytes, then the raw
 * parameters. The header holds two fixed leading bytes, the net and app key indexes, one byte each
 * for retry count and response maximum, and the destination address. The opcode is encoded by
 * opCodeToByteArray.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low

object CommandBuilder {
    @Suppress("FunctionName")
    fun build(
        netKeyIndex: Int = DEF_NK_INDEX,
        appKeyIndex: Int = DEF_AK_INDEX,
        retryCount: Int = DEF_RETRY_COUNT,
        responseMax: Int = DEF_RESP_MAX,
        dstAddress: Int,
        opCode: Int,
        param: ByteArray
    ): ByteArray {
        // Each += allocates a new array, so this must be a var.
        var byteArray = byteArrayOf(
            0xA3.toByte(), 0xFF.toByte(),
            0, 0,
            0, 0,
            0, 0,
            0, 0
        )
        byteArray[2] = low(netKeyIndex).toByte()
        byteArray[3] = high(netKeyIndex).toByte()
        byteArray[4] = low(appKeyIndex).toByte()
        byteArray[5] = high(appKeyIndex).toByte()
        // Only the low part is kept, so the retry count and the response maximum each take one
        // byte.
        byteArray[6] = low(retryCount).toByte()
        byteArray[7] = low(responseMax).toByte()
        byteArray[8] = low(dstAddress).toByte()
        byteArray[9] = high(dstAddress).toByte()
        // 操作码数据
        byteArray += opCodeToByteArray(opCode)
        // 业务参数
        byteArray += param
        return byteArray
    }

    /** Callers pass No for both: nothing is added to the opcode or the response handling. */
    enum class OpcodeAdd { No }
    enum class Rsp { No }

    /**
     * Forwards to the main build with the default net and app key indexes.
     */
    fun build(opcodeAdd: OpcodeAdd, rsp: Rsp, retryCount: Int, responseMax: Int, dstAddress: Int, opCode: Int, param: ByteArray) =
        build(DEF_NK_INDEX, DEF_AK_INDEX, retryCount, responseMax, dstAddress, opCode, param)
}
