/*
 * Decodes a batch status packet covering several mesh nodes into a SparseArray of StatesBean keyed
 * by address. After a length byte, parseRaw cuts the payload into ten-byte records: two skipped
 * bytes, a low and a high address byte, an sn byte and the status bytes. Each record then becomes
 * a StatesBean whose online flag comes from sn and whose other fields are filled by
 * statusArrayToStates.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.util.SparseArray
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.ColorBean
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.utils.concat
import com.telbevan.iot.ext.sigmesh.utils.logd
import java.util.Arrays
import kotlin.math.min

class RemoteOnlineStatusParser : StatusParser<SparseArray<StatesBean>> {
    private val TAG = "RemoteOnlineStatusParser"
    data class OnlineStatusInfo(
        var address: Int? = null,
        var sn: Int? = null,
        var status: ByteArray? = null,
    )

    override fun parse(key: Int, params: ByteArray): SparseArray<StatesBean> {
        val map = SparseArray<StatesBean>()
        if (params.isEmpty()) {
            return map
        }
        val status_data_length = (params[0].toInt() and 0xFF)
        /**
         * The length byte is clamped to the bytes present, so a length of 25 on a 21-byte packet
         * still reads only 20 bytes, which is two records.
         */
        var statusInfos = parseRaw(
                params.copyOfRange(1, min(status_data_length + 1, params.size)), 10
        )
        statusInfos.forEach {
            // SparseArray.put replaces an existing key, so a repeated address keeps the last
            // record.
            when {
                it.address == null -> throw NullPointerException()
                else -> map.put(it.address!!, parse(it))
            }
        }
        return map
    }

    private fun parse(statusInfo: OnlineStatusInfo): StatesBean {
        val states = StatesBean(
            color = ColorBean()
        )
        // A null sn means offline; otherwise any nonzero sn counts as online.
        states.online = if (statusInfo.sn == null)
            false
        else statusInfo.sn == null || statusInfo.sn!!.toInt() != 0
        statusArrayToStates(statusInfo.status, states)
        return states
    }

    private fun parseRaw(rawData: ByteArray, statusDataCount: Int): List<OnlineStatusInfo> {
        logd(TAG,"parseRaw " + Arrays.toString(rawData))
        val result = mutableListOf<OnlineStatusInfo>()
        //rawData address sn
        if (rawData.size < 4) {
            return result
        }
        //去除每条记录中前两个字节、address和sn的部分，剩下status的部分
        var statusDataLen = statusDataCount - 2 - 3
        var loopIndex = 0
        // Each record takes 10 bytes: after 2 skipped bytes, 2 address bytes and 1 sn byte, 10 - 2
        // - 3 = 5 status bytes remain. A trailing partial record shorter than ten bytes is
        // dropped.
        while (loopIndex + statusDataCount <= rawData.size) {
            if (loopIndex >= rawData.size) {
                continue
            }
            //前两个字节不参与解析
            val first: Byte = rawData.get(loopIndex++)
            concat(first, rawData.get(loopIndex++))
            //address 加入使用low在前面，high在后面的逻辑
            val lowAddress: Byte = rawData.get(loopIndex++)
            val highAddress: Byte = rawData.get(loopIndex++)
            val address = concat(highAddress, lowAddress)
            logd(TAG, "low " + lowAddress.toInt() + " high:" + highAddress.toInt() + " address:" + address)
            // Masking and then converting back to Byte keeps the same bits, so sn.toInt() later
            // ranges from -128 to 127; only zero versus nonzero is used.
            val sn: Byte = (rawData.get(loopIndex++).toInt() and 0xff).toByte()
            //根据设备status的长度读取
            val status = ByteArray(statusDataLen)
            System.arraycopy(rawData, loopIndex, status, 0, statusDataLen)
            loopIndex += statusDataLen;
            //实际格式下，如果address为0x00,0x00则跳出循环
            if (address == 0) {
                break
            }
            result.add(OnlineStatusInfo().also {
                it.address = address
                it.sn = sn.toInt()
                it.status = status
            })
        }
        return result
    }
}
