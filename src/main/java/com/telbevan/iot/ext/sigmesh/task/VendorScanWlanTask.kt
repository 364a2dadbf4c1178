/*
 * Asks one mesh node to scan for wireless networks and returns what it finds as WlanBean objects.
 * run sends a vendor command with an empty payload to deviceIdInt, and onCommandState repeats the
 * send until one goes out. onMessageEvent accepts vendor notifications from that node that carry
 * either opcode allowed by checkOpCod, then hands their payload to handleComplete. handleComplete
 * parses the entries into wlanBeanList and completes. onComplete delivers a copy of the list only
 * when it is not empty, then reports the finish state, and does nothing once the task is finished.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.WlanBean
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorScanWlanTask(
    private val deviceIdInt: Int,
    var onSuccess: ((List<WlanBean>) -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 25 * 1000,
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorScanWlanTask"
    private val wlanBeanList = ArrayList<WlanBean>()
    /**
     * Holds the result of the last send; while it is false, onCommandState retries run on COMPLETE
     * or IDLE.
     */
    private var cmdSent: Boolean = false
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        logd(
            TAG,
            "onMessageEvent data:" + notificationEvent.rawData.joinToString {
                String.format("", it)
            } + " src:" + notificationEvent.notificationInfo.srcAdr
        )
        logd(TAG, "opcode : ${notificationEvent.notificationInfo.opcode}  gateway_config : 135621  deviceIdInt : $deviceIdInt")
        if (!checkOpCod(notificationEvent.notificationInfo.opcode)) {
            return false
        }
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        val bytes = notificationEvent.notificationInfo.params
        handleComplete(bytes)
        // The event counts as handled once opcode and source match, even if the payload is then
        // rejected and the task stays open.
        return true
    }

    override fun run() {
        if (!available) {
            return
        }
        val param = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 135621,
            param = byteArrayOf(),
        )
        logd(TAG, "param : ${param.joinToString { String.format("", it) }}")
        cmdSent = SigMeshBasic.sendOpByINI(param)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    private fun handleComplete(bytes: ByteArray) {
        logd(TAG, "handleComplete bytes:${bytes.size}")
        if (bytes.size < 2) {
            return
        }
        val data = bytes.toMutableList()
        // 长度
        val len = data[0].toInt() and 0xff

        logd(TAG, "handleComplete len:$len ")
        // A length of 0 or 1 is rejected, as is any length that does not equal the number of bytes
        // after the first, so at least one byte follows the type byte.
        if (len <= 1 || len != data.size - 1) {
            return
        }

        // 类型
        val type = data[1].toInt() and 0xff
        logd(TAG, "handleComplete len:$len type:$type")
        if (type != 0x02) {
            return
        }
        // 去掉前两个字节
        data.removeAt(0)
        data.removeAt(0)
        logd(TAG, "handleComplete data:${data.toTypedArray().contentToString()} size:${data.size} len:$len ")
        // Entries: length byte, SSID bytes, then an auth/level byte; zero bytes are skipped
        var index = 0
        // Zero bytes between entries are stepped over one at a time; for bytes 03 61 62 63 B5, the
        // length is 3, the SSID is bytes 1 to 3, the auth byte sits at index 4 and the next entry
        // starts at 5.
        while (index < data.size) {
            logd(TAG,"$index")
            if (data[index] == 0.toByte()) {
                index++
                continue
            }

            val length = data[index].toInt() and 0xff
            index++

            var endIndex = index + length
            // A length that runs past the end is clamped; the entry then has no room for its auth
            // byte and is dropped, and scanning resumes at the byte after its length byte.
            if (endIndex > data.size) {
                endIndex = data.size
            }

            if (endIndex >= data.size) {
                continue
            }
            val ssid = data.subList(index, endIndex)
            val authByte = data[endIndex]
            index = endIndex + 1

            logd(TAG,"length $length ssid:${ssid.toTypedArray().contentToString()} type:$type")

            val wlanBean = WlanBean()
            // Kotlin's String(ByteArray) decodes the SSID bytes as UTF-8.
            wlanBean.ssid = String(ssid.toByteArray())
            // toInt sign-extends the byte, so shifting right by 7 gives 0 when the top bit is
            // clear and -1 when it is set; only the clear case is labeled OPEN, so 0xB5 gives an
            // empty type.
            val typeByte = authByte.toInt() shr 7
            wlanBean.type = if (typeByte == 0) {
                "OPEN"
            } else {
                ""
            }
            // The level is the low seven bits minus 127, so 0xB5 keeps 0x35 = 53, which gives -74.
            wlanBean.level = ((authByte.toInt() and 0x7f).toByte() - 127).toString()
            wlanBeanList.add(wlanBean)
        }
        // Completion follows any well-formed frame, including one that yields no entries.
        onCompleteWithState()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }
        // With no entries, onSuccess is not called at all, but onFinish still reports the state.
        if (wlanBeanList.isNotEmpty()) {
            onSuccess?.invoke(ArrayList(wlanBeanList))
            wlanBeanList.clear()
        }
        val stateInt = (obj as? FinishStates ?: FinishStates.Finish).state
        onFinish?.invoke(stateInt)

        super.onComplete(obj)
    }

    /**
     * Both opcodes are accepted as replies, while run sends only 135621.
     */
    fun checkOpCod(notificationCode: Int): Boolean {
        return notificationCode == 135621 ||
                notificationCode == 135620
    }
}
