/*
 * Sends Wi-Fi credentials and related strings to one mesh node as a vendor message, then waits for
 * that node's vendor reply to learn the outcome and some device details. run packs the map values
 * into length-prefixed fields, adds a header and sends them through SigMeshBasic. If the send does
 * not succeed, onCommandState calls run again. onMessageEvent accepts only matching replies from
 * deviceIdInt and passes their params to handleComplete, which reads a status and, on success,
 * info fields. onComplete reports the collected DeviceInfoCallback through onSuccess and then the
 * numeric state through onFinish, once only.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.DeviceInfoCallback
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

/**
 * 通用上报wifi相关设备信息
 */
class VendorConnectWlanTask(
    private val deviceIdInt: Int,
    val map: Map<String, Any>,
    var onSuccess: ((DeviceInfoCallback) -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 60 * 1000
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorConnectWlanTask"
    /**
     * Holds the result of sendOpByINI; while it is false, onCommandState keeps calling run again.
     */
    private var cmdSent = false
    /**
     * Created by handleComplete when the first info field is parsed and stays null for failure
     * statuses, so onSuccess is skipped then.
     */
    private var infoCallback: DeviceInfoCallback? = null

    /**
     * Returns true only for a vendor notification with one of the two accepted opcodes whose
     * source is deviceIdInt; any other event returns false.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        logd(TAG, "onMessageEvent data:${notificationEvent.rawData.joinToString { "%02x".format(it) }} src:${notificationEvent.notificationInfo.srcAdr}")

        logd(TAG, "opcode : ${notificationEvent.notificationInfo.opcode}  gateway_config : ${135621}  deviceIdInt : $deviceIdInt")
        //opCode 供多个地方复用 此处需要校验
        if (checkOpCod(notificationEvent.notificationInfo.opcode)){
            if (notificationEvent.notificationInfo.srcAdr == deviceIdInt) {
                //获取参数
                val params = notificationEvent.notificationInfo.params
                // A malformed payload makes handleComplete return without completing, yet the
                // event still counts as consumed.
                handleComplete(params)
                return true
            }
        }
        return false
    }

    override fun run() {
        if (!available) {
            return
        }
        // A missing or empty ssid ends the task with Error before anything is sent.
        if (!map.containsKey("ssid") || (map["ssid"] as String).isEmpty()) {
            onCompleteWithState(FinishStates.Error)
            return
        }
        // Fields go in a fixed order: ssid, key, userId, token, groupId, broker address, locale.
        // Absent keys become empty strings, so every field keeps its position. A non-String value
        // throws in the cast and ends the task with Error.
        val keyDescriptorList = mutableListOf<String>()
        try {
            if (map.containsKey("ssid")) keyDescriptorList.add(map["ssid"] as String) else keyDescriptorList.add("")
            if (map.containsKey("key")) keyDescriptorList.add(map["key"] as String) else keyDescriptorList.add("")
            if (map.containsKey("userId")) keyDescriptorList.add(map["userId"] as String) else keyDescriptorList.add("")
            if (map.containsKey("token")) keyDescriptorList.add(map["token"] as String) else keyDescriptorList.add("")
            if (map.containsKey("groupId")) keyDescriptorList.add(map["groupId"] as String) else keyDescriptorList.add("")
            // devMq takes precedence, and host is used only when devMq is absent.
            if (map.containsKey("devMq")) keyDescriptorList.add(map["devMq"] as String) else {
                if (map.containsKey("host")) keyDescriptorList.add(map["host"] as String) else keyDescriptorList.add("")
            }
            if (map.containsKey("locale")) keyDescriptorList.add(map["locale"] as String) else keyDescriptorList.add("")
        }catch (e : Exception){
            e.printStackTrace()
            onCompleteWithState(FinishStates.Error)
            return
        }

        logd(TAG, "run keyDescriptorList:${keyDescriptorList.toTypedArray().contentToString()}")

        // Each field becomes one length byte followed by its UTF-8 bytes, and an empty field
        // becomes a single 0. For example, ssid "ab" gives 02 61 62 and an empty key gives 00.
        val allData = mutableListOf<Byte>()
        keyDescriptorList.forEach {
            val bytes = it.toByteArray()
            if(bytes.isNotEmpty()){
                allData.add(bytes.size.toByte())
                allData.addAll(bytes.toList())
            }else{
                allData.add(0)
            }
        }

        logd(TAG, "run allData:${allData.toTypedArray().contentToString()}")
        // The length byte counts allData plus the type byte and must fit in one unsigned byte. 254
        // field bytes give 255 and pass, while 255 would fail. This also keeps every field under
        // 255 bytes, so no field length byte wraps.
        if (allData.size + 0x01 > 0xFF) {
            onCompleteWithState(FinishStates.Error)
            return
        }
        // Five header bytes come before the fields; the fourth is the length and the fifth is the
        // type byte 0x03.
        val gatewayWifiConfigCommand = byteArrayOf(
            0xc4.toByte(),
            0x01,
            0x00,
            (allData.size + 0x01).toByte(), // payload length including the type byte
            0x03,
        ) + allData.toByteArray() // Convert List<Byte> to ByteArray

        val vendorFrame = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 135621,
            param = gatewayWifiConfigCommand
        )
        cmdSent = SigMeshBasic.sendOpByINI(vendorFrame)
    }


    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Retries only while unsent and unfinished; once the task is finished, later states are
        // ignored.
        if (!cmdSent && !finished) {
            if (state == CommandState.COMPLETE || state == CommandState.IDLE) {
                run()
            }
        }
    }

    /**
     * Expects a length byte equal to the count of bytes after it, then type 0x04, then a status
     * byte, and for status 0 a run of length-prefixed info fields. Any other layout returns
     * without completing.
     */
    private fun handleComplete(params: ByteArray) {
        if (params.size < 2){
            return
        }
        val data = params.toMutableList()
        val length = data[0].toUByte().toInt()
        // For example, 03 04 00 xx has length 3 and three following bytes, so it passes; a length
        // of 1 would leave no status byte.
        if (length <= 1 || length != data.size - 1) {
            return
        }
        if(data[1].toUByte().toInt() != 0x04.toUByte().toInt()){
            return
        }
        data.removeAt(0)
        data.removeAt(0)

        when (data[0].toUByte().toInt()) {
            0.toUByte().toInt() -> {
                logd(TAG, "handleComplete data:${data.toTypedArray().contentToString()} size:${data.size}")
                var currentIndex = 1
                var type = 0
                // Zero bytes are skipped without advancing type. Fields map by position: the first
                // to wifiMac, the second to wifiSwVersion and the third to wifiHwModel. Any later
                // fields are read but not stored.
                while (currentIndex < data.size) {
                    logd(TAG, "i : $currentIndex")
                    if (data[currentIndex].toUByte().toInt() == 0.toUByte().toInt()) {
                        currentIndex++
                        continue
                    }
                    if (currentIndex < data.size) {
                        val length = data[currentIndex].toUByte().toInt()
                        currentIndex++
                        logd(TAG, "handleComplete i: $currentIndex length: $length")
                        val i1 = currentIndex + length
                        // A field that runs past the end stops parsing, but status 0 still
                        // completes with Finish.
                        if (i1 > data.size){
                            currentIndex = data.size
                            continue
                        }
                        if (infoCallback == null){
                            infoCallback = DeviceInfoCallback()
                        }
                        when (type) {
                            0 -> {
                                infoCallback?.wifiMac = data.subList(currentIndex, i1)
                                    .joinToString(":") { "%02x".format(it) }.uppercase()
                            }
                            1 -> {
                                // Bytes are joined as signed decimal values, so 01 02 03 gives
                                // "1.2.3".
                                infoCallback?.wifiSwVersion = data.subList(currentIndex, i1).joinToString(".")

                            }
                            2 -> {
                                infoCallback?.wifiHwModel = data.subList(currentIndex, i1).toByteArray().toString(Charsets.UTF_8)
                            }
                        }
                        type++
                        logd(TAG, "handleComplete end i: $i1 ")
                        currentIndex = i1
                    }
                }
                // Completes with Finish even when no field was parsed.
                onCompleteWithState()
                return
            }
            // Nonzero statuses map to specific FinishStates, and any unlisted status yields Error.
            1.toUByte().toInt() -> {
                onCompleteWithState(FinishStates.ConfigNoNetwork)
                return
            }
            2.toUByte().toInt() -> {
                onCompleteWithState(FinishStates.ConfigConnectFail)
                return
            }
            3.toUByte().toInt() -> {
                onCompleteWithState(FinishStates.ConfigPasswordError)
                return
            }
            4.toUByte().toInt()-> {
                onCompleteWithState(FinishStates.ConfigTimeout)
                return
            }
            5.toUByte().toInt() -> {
                onCompleteWithState(FinishStates.ConfigDHCPError)
                return
            }
            else -> {
                onCompleteWithState(FinishStates.Error)
                return
            }

        }
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }
    /**
     * Only the first call reports. onSuccess runs before onFinish, and a non-FinishStates argument
     * is reported with Finish's state.
     */
    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }
        infoCallback?.let {
            onSuccess?.invoke(it)
        }
        onFinish?.invoke((obj as? FinishStates )?.state ?:  FinishStates.Finish.state)
        infoCallback = null
        super.onComplete(obj)
    }

    /**
     * Accepts either of two opcodes, while run sends with the first.
     */
    fun checkOpCod(notificationCode: Int) = notificationCode == 135621 || notificationCode == 135620

}
