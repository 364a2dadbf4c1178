/*
 * Decodes one device's status packet into a single-entry SparseArray keyed by mesh address: bytes
 * 0 and 1 form the address, byte 2 is the online flag, and the bytes after that header supply
 * brightness, temperature and an HSL colour in turn. The colour is built only when the fifth
 * payload byte is reached, using values saved from the two bytes before it, so a packet shorter
 * than eight bytes keeps the default colour.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.support.v4.graphics.ColorUtils
import android.util.SparseArray
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.ColorBean
import com.telbevan.iot.api.bean.ColorHSLBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.utils.concat
import com.telbevan.iot.ext.sigmesh.utils.logd
import java.util.Arrays

class OnlineStatusParserV0 : StatusParser<SparseArray<StatesBean>> {
    override fun parse(key: Int, params: ByteArray): SparseArray<StatesBean> {
        logd(
            "OnlineStatusParserV0", "versionParser parse:" + Arrays.toString(params)
        )
        val map = SparseArray<StatesBean>()
        // Fewer than three bytes cannot hold both the address and the online flag, so an empty map
        // is returned rather than a partial entry.
        if (params.size < 3) {
            return map
        }
        val states =
            StatesBean(color = ColorBean(hsl = ColorHSLBean()))
        // The bytes go into concat in the same order RemoteOnlineStatusParser uses for its high
        // and low address bytes.
        val address = concat(params[1], params[0])
        states.online = params[2].toInt() != 0
        var h = 0
        var s = 0
        var ll = 0
        // Index i counts from the first byte after the header, so i = 0 is params[3]; bytes past i
        // = 4 are ignored.
        params.copyOfRange(3, params.size).forEachIndexed { i, b ->
            when (i) {
                0 -> {
                    states.on = b.toInt() and 0xFF > 0
                    val brightness = b.toInt() and 0xFF
                    // Any nonzero byte counts as on, and brightness is capped, so a byte of 150 is
                    // stored as 100.
                    states.brightness = if (brightness > 100) 100 else brightness
                }
                // The byte at this index is not read; h becomes 128, which gives a lightness
                // fraction of 128/255, about 0.502.
                2 -> h = 128
                3 -> {
                    s = b.toInt() and 0xFF
                }
                4 -> {
                    ll = b.toInt() and 0xFF
                    // Worked example: s = 85 gives hp = 85/255*360 = 120, and ll = 255 gives sp =
                    // 1.0, so with lp about 0.502 HSLToColor yields a saturated green; the
                    // 0x00FFFFFF mask strips the alpha byte.
                    val hp: Float =
                        s.toFloat() / 255.toFloat() * 360.toDouble()
                            .toFloat()
                    val sp: Float =
                        ll.toFloat() / 255.toFloat() * 1F.toDouble().toFloat()
                    var lp: Float =
                        h.toFloat() / 255.toFloat() * 1F.toDouble().toFloat()
                    // With hue and saturation both zero the colour is grey, so lp picks black when
                    // it is also zero and white otherwise; a zero lp with some hue is raised to
                    // mid lightness 0.5.
                    if (hp == 0f && sp == 0f && lp == 0f) {
                        lp = 0f
                    } else if (hp == 0f && sp == 0f) {
                        lp = 1f
                    } else if (lp == 0f) {
                        lp = 0.5f
                    }
                    val colorRgb = (ColorUtils.HSLToColor(
                        floatArrayOf(
                            hp, sp, lp
                        )
                    ) and 0x00FFFFFF)
                    logd(
                        "OnlineStatusParserV1", "parse OnlineStatus hp:" + hp
                                + " sp:" + sp
                                + " lp:" + lp
                                + "  colorRgb:" + colorRgb
                    )
                    if (hp == 0f && sp == 0f) {
                        states.color?.spectrumRGB = 0
                    } else {
                        states.color?.spectrumRGB = colorRgb
                    }
                    if (states.color?.hsl == null) {
                        states.color?.hsl = ColorHSLBean()
                    }
                    states.color?.hsl?.hue = hp
                    // Saturation and lightness are stored as percentages, so sp = 1.0 becomes 100.
                    states.color?.hsl?.saturation = sp / 1F * 100
                    states.color?.hsl?.lightness = lp / 1F * 100
                }
                1 -> states.color?.temperature = b.toInt() and 0xFF
            }
        }
        map.put(address, states)
        return map
    }
}
