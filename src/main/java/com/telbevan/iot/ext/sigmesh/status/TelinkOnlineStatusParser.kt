/*
 * Turns a raw online-status notification into per-node states keyed by mesh address. The public
 * parse hands the bytes to the Telink OnlineStatusInfoParser and converts each entry through the
 * private overload. That overload marks the node online when its sn byte is nonzero, then fills
 * switch, brightness and color through statusArrayToStates.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.util.SparseArray
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.ColorBean
import com.telbevan.iot.api.bean.StatesBean
import com.telink.sig.mesh.light.parser.OnlineStatusInfoParser

class TelinkOnlineStatusParser: StatusParser<SparseArray<StatesBean>> {
    private val TAG = "TelinkOnlineStatusParser"
    override fun parse(key: Int, params: ByteArray): SparseArray<StatesBean> {

        val stateResArray = SparseArray<StatesBean>()
        val parsedList: List<OnlineStatusInfoParser.OnlineStatusInfo> =
            OnlineStatusInfoParser.create().parseInfo(params) ?: return stateResArray
        for (s in parsedList) {
            // If two entries share an address, the later one replaces the earlier one.
            stateResArray.put(s.address, parse(s))
        }
        return stateResArray

    }

    private fun parse(statusInfo: OnlineStatusInfoParser.OnlineStatusInfo): StatesBean {
        // The ColorBean is created first so the color writes in statusArrayToStates have a target.
        val statesBean = StatesBean(color = ColorBean())
        statesBean.online = statusInfo.sn != 0x00.toByte()
        statusArrayToStates(statusInfo.status, statesBean)
        return statesBean

    }
}
