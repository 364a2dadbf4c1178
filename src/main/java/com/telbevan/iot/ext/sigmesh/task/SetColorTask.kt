/*
 * Converts an RGB colour or an explicit HSL ColorParam into an HSL payload for CommonControlTask.
 * The param getter picks its source from colorParam.mode, turns each component into a percentage,
 * scales it to 0..65535 and packs lightness, hue and saturation in that order. When the getter
 * cannot use its inputs, it calls onComplete(FinishStates.NotSupported) and returns null, so
 * merely reading param can end the task.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.graphics.Color
import android.support.v4.graphics.ColorUtils
import com.telbevan.iot.api.ColorMode
import com.telbevan.iot.api.ColorParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.iot.library.utils.DataBuilder
import java.util.Arrays

class SetColorTask(
    val dstAddress: Int,
    val color: Int?,
    private val colorParam: ColorParam? = null,
    override val retryCount: Int = 0,
    override val responseMax: Int = 0,
    val onSuccess: (() -> Unit)? = null,
    onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 3000L) : CommonControlTask(onSuccess = {
        onSuccess?.invoke()
    }, onFinish = onFinish) {
    private val TAG = "SetColorTask"
    override val destAddress: Int
        get() = dstAddress
    override val opCode: Int
        get() {
            return if (responseMax >= 1) {
                30338
            } else {
                30594
            }
        }
    val param_2: ColorParam?
        get() = colorParam

    override val param: ByteArray?
        get() {
            if (color == null && colorParam == null) {
                onComplete(FinishStates.NotSupported)
                return null
            }
            // Without a colorParam, RGB mode with conversion enabled is assumed, so a plain color
            // works on its own.
            val transformEnabled = colorParam?.autoTransformEnable ?: true
            val colorMode: ColorMode = colorParam?.mode ?: ColorMode.RGB
            var hsl = floatArrayOf(0f, 0f, 0f)

            when (colorMode) {
                ColorMode.HSL -> {
                    // Hue arrives in degrees and is turned into a percentage, so 180 gives 50;
                    // saturation and lightness are taken as already being percentages.
                    hsl[0] = ((colorParam?.hue?.toFloat() ?: 0f) / 360f) * 100f
                    hsl[1] = (colorParam?.saturation?.toFloat() ?: 0f)
                    hsl[2] = (colorParam?.lightness?.toFloat() ?: 0f)
                }
                else -> {
                    if (!transformEnabled) {
                        onComplete(FinishStates.NotSupported)
                        return null
                    }
                    if (color == null) {
                        onComplete(FinishStates.NotSupported)
                        return null
                    }
                    hsl = FloatArray(3)
                    // RGBToHSL yields hue in degrees and saturation and lightness in 0..1; all
                    // three then become percentages, so pure red 0xFFFF0000 gives 0, 100 and 50.
                    ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
                    hsl[0] = (hsl[0] / 360F) * 100F; hsl[1] = (hsl[1] / 1F) * 100F; hsl[2] = (hsl[2] / 1F) * 100F
                }
            }
            logd(TAG, "hsl:${Arrays.toString(hsl)}")
            val hueValue = bounceIntRange(hsl[0], 100F)
            val saturationValue = bounceIntRange(hsl[1], 100F)
            val lightnessValue = bounceIntRange(hsl[2], 100F)
            val byteTransitionTime = DataBuilder.getByteTransitionTime(500)

            // For pure red the payload holds lightness 32768, hue 0 and saturation 65535, each
            // low() then high(), followed by a transaction id, the transition byte and 0.
            return byteArrayOf(
                lightnessValue.low().toByte(),
                lightnessValue.high().toByte(),
                hueValue.low().toByte(),
                hueValue.high().toByte(),
                saturationValue.low().toByte(),
                saturationValue.high().toByte(),
                generateTid(),
                colorParam?.let { DataBuilder.getByteTransitionTime(it.transitionTime) } ?: byteTransitionTime,
                0
            )
        }
    // Rounds num / max * 0xFFFF with no clamping; for example, 25 of 100 gives round(16383.75) =
    // 16384.
    private fun bounceIntRange(num: Float, max: Float): Int {
        val res = Math.round(num / max * 0xFFFF)
        return res
    }
    override val respOpCode: Int
        get() = -1
}
