/*
 * Turns a 0..100 brightness into a level payload for CommonControlTask, which receives the
 * destination, opcode and param from the overrides here.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.iot.library.utils.DataBuilder

class SetBrightnessTask(
    val dstAddress: Int,
    val brightness: Int,
    val extParam: Map<String, Any>? = null,
    override val retryCount: Int = 0,
    override val responseMax: Int = 0,
    val onSuccess: (() -> Unit)? = null,
    onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 3000
) : CommonControlTask(onSuccess = {
    onSuccess?.invoke()
}, onFinish = onFinish) {
    override val destAddress: Int
        get() = dstAddress
    // The opcode depends only on whether responseMax is at least 1.
    override val opCode: Int
        get() = if (responseMax >= 1) {
            19586
        } else {
            19842
        }
    override val param: ByteArray
        get() {
            // Clamp to 0..100 and scale to the 16-bit range
            var b = brightness
            if (b > 100) {
                b = 100
            } else if (b < 0) {
                b = 0
            }
            // Scales to 0..65535; for example, 50 gives round(32767.5) = 32768.
            val res = Math.round(b / 100F * 0xFFFF)

            // The level is written low() then high(), followed by a transaction id, the
            // transition-time byte for 500 and a trailing 0.
            return byteArrayOf(
                res.low().toByte(),
                res.high().toByte(),
                generateTid(),
                DataBuilder.getByteTransitionTime(500),
                0
            )
        }
    override val respOpCode: Int
        get() = -1
}
