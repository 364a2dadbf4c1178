/*
 * Turns a raw mesh status message, chosen by its opcode key, into a StatesBean whose ColorBean is
 * always created up front. The length-checked branches return the partly filled bean early when
 * the payload is too short, so callers get defaults instead of an index error. The color branches
 * convert HSL to an RGB int through ColorUtils and also store the HSL values, with saturation and
 * lightness as percentages. The result is logged as JSON before it is returned.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.support.v4.graphics.ColorUtils
import com.google.gson.Gson
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.ColorBean
import com.telbevan.iot.api.bean.ColorHSLBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.provision.concat
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.light.CtlStatusNotificationParser

class DefaultStatusParser : StatusParser<StatesBean> {

    private val TAG = "DefaultStatusParser"

    override fun parse(key: Int, params: ByteArray): StatesBean {
        val statesBean = StatesBean(
            color = ColorBean()
        )
        when (key) {
            // sensor status
            0x211C7 -> {
                // 有参数
                if (params.size < 2) {
                    return statesBean
                }
                val length = params[0].toInt() and 0xFF
                // Takes at most length bytes after the length byte, capped to what the array
                // holds: size 5 with length 10 gives bytes 1..4, length 3 gives bytes 1..3, and
                // length 0 gives an empty array.
                val sensorData = params.copyOfRange(1, (if (length >= params.size) params.size - 1 else length) + 1)
                if (sensorData.isEmpty()) {
                    return statesBean
                }
                // The first byte of sensorData selects the layout. A value of 2 carries on/online,
                // brightness, temperature and HSL bytes, and 5 carries sensor event flags. Any
                // other value leaves the bean at its defaults.
                val sensorDataFormat = sensorData[0]
                logd(TAG, " RemoteStatus.SENSOR_STATUS  cmdType : ${sensorDataFormat.toInt()}")
                if (sensorDataFormat == 2.toByte()) {
                    // Lightness and hue arrive before saturation, so they are kept here until
                    // index 6 builds the color.
                    var l = 0
                    var h = 0
                    for ((index, byte) in sensorData.withIndex()) {
                        when (index) {
                            1 -> {
                                statesBean.on = byte == 1.toByte()
                                // A value of 2 marks the device offline; any other value,
                                // including 0, keeps it online.
                                statesBean.online = byte != 2.toByte()
                            }
                            2 -> {
                                // Values above 100 are clamped, so a byte of 150 gives brightness
                                // 100.
                                statesBean.brightness = (byte.toInt() and 0xFF).run { if (this > 100) 100 else this }
                            }
                            3 -> {
                                statesBean.color?.temperature = (byte.toInt() and 0xFF)
                            }
                            4 -> {
                                l = byte.toInt() and 0xFF
                            }
                            5 -> {
                                h =
                                    byte.toInt() and 0xFF
                            }
                            6 -> {
                                val s = byte.toInt() and 0xFF
                                // Each byte is scaled from 0..255. For example, hue byte 128 gives
                                // about 180.7 degrees and saturation byte 255 gives 1.0.
                                val hp = (h.toFloat() / 255f * 360)
                                val sp = (s.toFloat() / 255f * 1)
                                var lp = (l.toFloat() / 255f * 1)

                                // no hue and saturation means white, otherwise a zero lightness falls back to half
                                if (hp == 0f && sp == 0f && lp == 0f) {
                                    lp = 0f
                                } else if (hp == 0f && sp == 0f) {
                                    lp = 1f
                                } else if (lp == 0f) {
                                    lp = 0.5f
                                }

                                val rgb = ColorUtils.HSLToColor(floatArrayOf(hp, sp, lp))
                                // Drops the alpha byte so only the 24-bit RGB value is stored.
                                val colorRgb = 0xFFFFFF and rgb

                                logd(
                                    TAG,
                                    "parse RemoteStatus.STATUS hp:$hp sp:$sp lp:$lp  colorRgb:$colorRgb"
                                )

                                if (lp == 0f && hp == 0f && sp == 0f) {
                                    statesBean.color?.spectrumRGB = 0
                                } else {
                                    statesBean.color?.spectrumRGB = colorRgb
                                }
                                if (statesBean.color?.hsl == null) {
                                    statesBean.color?.hsl = ColorHSLBean()
                                }
                                statesBean.color?.hsl?.hue = hp
                                // Saturation and lightness are stored as 0..100 percent, while hue
                                // stays in degrees.
                                statesBean.color?.hsl?.saturation = sp / 1f * 100
                                statesBean.color?.hsl?.lightness = lp / 1f * 100
                            }
                        }
                    }
                } else if (sensorDataFormat == 5.toByte()) {
                    for ((index, byte) in sensorData.withIndex()) {
                        when (index) {
                            1 -> {
                                // The three flags are exclusive: byte 1 sets OneComeIn, 2 sets
                                // OneGoOut, 4 sets LowPowerWarning, and any other value clears all
                                // three.
                                statesBean.sensorState.OneComeIn = byte == 1.toByte()
                                statesBean.sensorState.OneGoOut = byte == 2.toByte()
                                statesBean.sensorState.LowPowerWarning = byte == 4.toByte()
                                logd(TAG, " RemoteStatus.SENSOR_STATUS  byte : ${byte.toInt()}")
                            }
                        }
                    }
                }
            }
            // onOff
            0x0482 -> {
                if (params.isEmpty()) {
                    return statesBean
                }
                var isOn = false
                // A one-byte payload is read directly; with two or more bytes the second byte
                // decides, so [0x00, 0x01] reports on.
                if (params.size == 1) {
                    isOn = params[0] == 1.toByte()
                } else {
                    if (params.size < 2) {
                        return statesBean
                    }
                    isOn = params[1] == 1.toByte()
                }
                statesBean.on = isOn
            }
            // status
            0x7882 -> {
                if (params.size < 6) {
                    return statesBean
                }
                // Bytes are read in pairs through concat in the order lightness, hue, saturation.
                // Each pair is divided by 0xFFFF and then scaled to 0..1 or to 0..360 degrees.
                val l = concat(params[0], params[1]).run {
                    (this.toFloat()) / 0xffff.toFloat() * 1
                }
                val h = concat(params[2], params[3]).run {
                    this.toFloat() / 0xffff.toFloat() * 360
                }
                val s = concat(params[4], params[5]).run {
                    this.toFloat() / 0xffff.toFloat() * 1
                }

                val hp = h
                val sp = s
                var lp = l

                // no hue and saturation means white, otherwise a zero lightness falls back to half
                if (hp == 0f && sp == 0f && lp == 0f) {
                    lp = 0f
                } else if (hp == 0f && sp == 0f) {
                    lp = 1f
                } else if (lp == 0f) {
                    lp = 0.5f
                }

                val rgb = ColorUtils.HSLToColor(floatArrayOf(hp, sp, lp))

                statesBean.color?.spectrumRGB = rgb
                if (statesBean.color?.hsl == null) {
                    statesBean.color?.hsl = ColorHSLBean()
                }
                statesBean.color?.hsl?.hue = hp
                statesBean.color?.hsl?.saturation = sp / 1f * 100
                statesBean.color?.hsl?.lightness = lp / 1f * 100
            }
            // ctl
            0x6082 -> {
                // Length handling here is left to CtlStatusNotificationParser; its temp and lum
                // are copied unchanged.
                val ctlStatusInfo = CtlStatusNotificationParser.create().parse(params)
                statesBean.color?.temperature = ctlStatusInfo.temp
                statesBean.brightness = ctlStatusInfo.lum
            }
            // level
            0x4E82 -> {
                if (params.size < 2) {
                    return statesBean
                }
                // Lightness is read little-endian from bytes 2 and 3 when the payload has exactly
                // four bytes, otherwise from bytes 0 and 1. For example, [0x00, 0x80] gives 0x8000
                // = 32768.
                val lightness = if (params.size == 4) {
                    params[2].toInt() and 0xFF or ((params[3].toInt() and 0xFF) shl 8)
                } else {
                    params[0].toInt() and 0xFF or ((params[1].toInt() and 0xFF) shl 8)
                }
                // The mesh library converts lightness to a brightness value; when meshLib()
                // returns null the brightness falls back to 0.
                statesBean.brightness = SigMeshBasic.meshLib()?.lightness2Lum(lightness)?.toInt() ?: 0
            }
        }

        logd(TAG, " parser return statesBean : ${Gson().toJson(statesBean)}")
        return statesBean
    }
}
