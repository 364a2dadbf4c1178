/*
 * Sends a colour temperature on its own. The 0..100 input is clamped and mapped linearly onto
 * 800..20000 before CommonControlTask receives the payload and one of two opcodes chosen by
 * responseMax.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.iot.library.utils.DataBuilder

class SetColorTemperatureTask(
    val dstAddress: Int,
    val colorTemperature: Int,
    val extParam: Map<String, Any>? = null,
    override val retryCount: Int = 0,
    override val responseMax: Int = 0,
    val onSuccess: (() -> Unit)? = null,
    onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 3000L) : CommonControlTask(onSuccess = {
        onSuccess?.invoke()
}, onFinish = onFinish) {
    override val destAddress: Int
        get() = dstAddress
    override val opCode: Int
        get() = if (responseMax >= 1) {
            25730
        } else {
            25986
        }
    override val param: ByteArray
        get() {
            // Clamp to 0..100, map to 800..20000
            var light = colorTemperature
            if (light > 100) {
                light = 100
            } else if (light < 0) {
                light = 0
            }
            // Each input step adds 192, so 25 gives 4800 + 800 = 5600.
            val ctlValue = Math.round(19200F * light / 100) + 800

            // Temperature is written low() then high(), followed by two zero bytes, a transaction
            // id, the transition-time byte for 500 and a trailing 0.
            return byteArrayOf(
                ctlValue.low().toByte(),
                ctlValue.high().toByte(),
                0,
                0,
                generateTid(),
                DataBuilder.getByteTransitionTime(500),
                0
            )
        }
    override val respOpCode: Int
        get() = -1
}
