/*
 * Sends one on/off message to a destination, exposing opcode, destination and a four-byte payload
 * as properties for the CommonControlTask base to read.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.library.utils.DataBuilder

class SetOnOffTask(
    val dstAddress: Int,
    val on: Boolean,
    val extParam: Map<String, Any>? = null,
    override val retryCount: Int = 0,
    override val responseMax: Int = 0,
    val onSuccess: (() -> Unit)? = null,
    onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 3000
) :
    CommonControlTask(onSuccess = {onSuccess?.invoke()},onFinish = onFinish) {
    override val destAddress: Int
        get() = dstAddress
    override val opCode: Int
        get() {
            return if(responseMax >=1){
                0x0282
            }
            else{
                0x0382
            }
        }
    // The payload is 1 or 0 for the state, a fresh transaction id, a transition byte encoded from
    // 500, then zero.
    override val param: ByteArray
        get() = byteArrayOf(
            if(on)1 else 0,
            generateTid(),
            DataBuilder.getByteTransitionTime(500),
            0
        )
    override val respOpCode: Int
        get() = -1
}
