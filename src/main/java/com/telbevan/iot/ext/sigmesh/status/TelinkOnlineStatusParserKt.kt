/*
 * Decodes one node's status bytes into StatesBean fields. A null array, or one shorter than 3
 * bytes, leaves the bean unchanged. Byte 0 gives the on flag and brightness, and byte 1 the color
 * temperature. When byte 2 is 0xFF, decoding stops there; otherwise hue from byte 3 and saturation
 * from byte 4 are turned into an RGB value and a percent-based HSL.
 */
@file:JvmName("TelinkOnlineStatusParserKt")

package com.telbevan.iot.ext.sigmesh.status

import android.support.v4.graphics.ColorUtils
import com.telbevan.iot.api.bean.ColorHSLBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.utils.logd
import kotlin.experimental.and

internal fun statusArrayToStates(status: ByteArray?, statesBean: StatesBean) {
    if (status == null) {
        return
    }
    if (status.size < 3) {
        return
    }
    //control color mode
    val initialColorMode = status[2]
    // Masking a byte with 0xFF leaves it unchanged, so this is true only when status[2] equals
    // 0xFF.
    val isHls = (initialColorMode and 0xff.toByte()) == 0xff.toByte()
    // status array: [0] on/off and brightness, [1] temperature, [3] hue, [4] saturation; lightness is fixed
    var hue = 0f
    var lightness = 0f
    // i tracks the byte index; bytes after index 4 match no branch and are ignored.
    var i = 0
    status.forEach {
        when (i++) {
            //turn on/off state, 0 means off, otherwise means on
            0 -> {
                // onOff state
                val onOff = it.toInt() and 0xFF
                statesBean.on = onOff > 0
                //dim state
                statesBean.brightness = if (onOff > 100) 100 else onOff
            }
            1 -> {
                //parse temperature
                statesBean.color?.temperature = it.toInt() and 0xFF
                //stop here if it's hls color mode
                if (isHls) {
                    // forEach is inline, so this returns from statusArrayToStates itself and
                    // leaves the hue and saturation fields as they were.
                    return
                }
            }
            //fixed lightness
            2 -> lightness = 128.toFloat()
            //parse hue
            3 -> hue = (it.toInt() and 0xFF).toFloat()
            //parse saturation and convert
            4 -> {
                // Index 2 always runs before index 4, so lightness here is 128 and _lightness is
                // about 0.502.
                var _lightness: Float = lightness / 255 * 1.0f
                // Example: hue byte 0x80 (128) gives 128 / 255 * 360, about 180.7 degrees.
                val _hue: Float = hue / 255 * 360
                val _sat: Float = (it.toInt() and 0xFF).toFloat() / 255 * 1.0f
                if (_hue == 0f && _sat == 0f && _lightness == 0f) {
                    _lightness = 0f
                } else if (_hue == 0f && _sat == 0f) {
                    _lightness = 1f
                } else if (_lightness == 0f) {
                    _lightness = 0.5f
                }
                // convert
                val hsl = floatArrayOf(_hue, _sat, _lightness)
                // HSLToColor returns ARGB; the mask drops alpha so spectrumRGB holds 0xRRGGBB.
                val colorRgb = ColorUtils.HSLToColor(hsl) and 0x00ffffff
                "statusArrayToStates".logd("parse OnlineStatus hp:$_hue sp:$_sat lp:$_lightness  colorRgb:$colorRgb")
                // Zero hue with zero saturation is reported as RGB 0 rather than the computed
                // color.
                if (_hue == 0f && _sat == 0f) {
                    statesBean.color?.spectrumRGB = 0
                } else {
                    statesBean.color?.spectrumRGB = colorRgb
                }
                // sync hsl
                if (statesBean.color?.hsl == null)
                    statesBean.color?.hsl = ColorHSLBean()
                statesBean.color?.hsl?.hue = _hue
                // Saturation and lightness are stored as 0–100 percentages; for example, a
                // saturation byte of 255 gives 100.
                statesBean.color?.hsl?.saturation = (_sat / 1f) * 100
                statesBean.color?.hsl?.lightness = (_lightness / 1f) * 100
            }
        }
    }
}
