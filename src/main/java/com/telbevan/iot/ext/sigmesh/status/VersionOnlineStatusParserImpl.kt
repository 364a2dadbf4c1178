/*
 * Sends online-status payloads to version-specific parsers registered by number. parse splits the
 * payload into per-node records, using the local form when checkIfLocalOnlineStatus accepts it and
 * the remote form otherwise. It reads each record's version from byte 5 and passes the record to
 * the parser for that version. Until register is called, parse returns an empty array.
 */
package com.telbevan.iot.ext.sigmesh.status

import android.util.SparseArray
import com.telbevan.iot.api.StatusParser
import com.telbevan.iot.api.bean.StatesBean
import com.telbevan.iot.ext.sigmesh.utils.logd

class VersionOnlineStatusParserImpl : VersionOnlineStatusParser<SparseArray<StatesBean>>,
    StatusParser<SparseArray<StatesBean>> {

    /**
     * Created lazily on the first register call.
     */
    private var parserList: SparseArray<StatusParser<SparseArray<StatesBean>>>? = null

    override fun register(version: Int, parser: StatusParser<SparseArray<StatesBean>>) {
        if (parserList == null) {
            parserList = SparseArray()
        }
        // Registering the same version again replaces the earlier parser.
        parserList?.put(version, parser)
    }

    override fun parse(key: Int, params: ByteArray): SparseArray<StatesBean> {
        val stateResArray: SparseArray<StatesBean> = SparseArray()
        val rawDataList: List<ByteArray> = if (checkIfLocalOnlineStatus(params)) {
            splitLocalStatus(params)
        } else {
            splitRemoteStatus(params)
        }
        "VersionParserImpl".logd("versionParser rawDataList:" + rawDataList.map { (it.contentToString()) })
        rawDataList.forEach {
            // Records shorter than 6 bytes have no version byte and are skipped.
            if (it.size >= 6) {
                var version = it[5]
                // Version 0xFF is handled by the version-0 parser.
                if (version == 0xFF.toByte()) {
                    version = 0x00
                }
                val statusParser = parserList?.get(version.toInt())
                statusParser?.parse(key, it)?.let { stateBean ->
                    if (stateBean.size()!=0){
                        // Only the first entry of each sub-result is kept; a repeated address
                        // overwrites the earlier one.
                        stateResArray.put(stateBean.keyAt(0), stateBean.valueAt(0))
                    }

                }
            }
        }
        return stateResArray
    }

    private fun checkIfLocalOnlineStatus(rawData: ByteArray?): Boolean {
        // A null payload, or one shorter than 4 bytes, is not treated as local.
        rawData?.size.let { if ((it ?: 0) < 4) return false }
        var i = 0
        //0x62 for local
        if (rawData!![i++] != 0x62.toByte()) {
            return false
        }

        val len = (rawData!![i++].toInt() and 0xF).toByte()
        // The low nibble of byte 1 must exceed 3; for example, 0x14 gives 4 and returns true,
        // while 0x13 returns false.
        return len - 0x03 > 0
    }
}
