/*
 * Builds a payload that carries brightness and colour temperature together for CommonControlTask,
 * with one of two opcodes chosen by responseMax.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.iot.library.utils.DataBuilder

class SetCTLTask(
    val dstAddress: Int,
    val brightness: Int,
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
            24194
        } else {
            24450
        }
    override val param: ByteArray
        get() {
            // Colour temperature: clamp to 0..100, map to 800..20000
            var light = colorTemperature
            if (light > 100) {
                light = 100
            } else if (light < 0) {
                light = 0
            }
            // Maps 0 to 800, 50 to 9600 + 800 = 10400 and 100 to 20000.
            val ctlValue = Math.round(19200F * light / 100) + 800

            //Brightness
            val brightness = brightness

            // Brightness comes first, then temperature, each low() then high(), then three zero
            // bytes, the transition-time byte for 500 and a trailing 0.
            return byteArrayOf(
                brightness.low().toByte(),
                brightness.high().toByte(),
                ctlValue.low().toByte(),
                ctlValue.high().toByte(),
                0,
                0,
                0,
                DataBuilder.getByteTransitionTime(500),
                0
            )
        }
    override val respOpCode: Int
        get() = -1
}
