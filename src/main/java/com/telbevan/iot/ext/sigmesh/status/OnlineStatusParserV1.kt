/*
 * Decodes a five-byte status header into a single-entry SparseArray keyed by the mesh address from
 * bytes 0 and 1, with byte 2 as the online flag and bytes 3 and 4 combined by concat into one
 * element value.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.util.SparseArray
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.ColorBean
import com.telbevan.iot.api.bean.ColorHSLBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.utils.concat
import com.telbevan.iot.ext.sigmesh.utils.logd
import java.util.Arrays

class OnlineStatusParserV1 : StatusParser<SparseArray<StatesBean>> {
    override fun parse(key: Int, params: ByteArray): SparseArray<StatesBean> {
        logd(
            "OnlineStatusParserV1", "versionParser parse:" + Arrays.toString(params)
        )
        val map = SparseArray<StatesBean>()
        if (params.size < 5) {
            return map
        }
        val states =
            StatesBean(color = ColorBean(hsl = ColorHSLBean()))
        val address = concat(params[1], params[0])
        states.online = params[2].toInt() != 0
        // The combined value is stored whole in onElements, and on is true whenever it is nonzero;
        // bytes past index 4 are ignored.
        concat(params[4], params[3]).also {
            states.onElements = it.toLong()
            states.on = it != 0
            map.put(address, states)
        }
        return map
    }
}
