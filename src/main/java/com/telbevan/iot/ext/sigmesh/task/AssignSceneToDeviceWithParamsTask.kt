/*
 * Sends a vendor command that assigns a list of scene ids to one mesh device, along with a delay
 * and a light on/off flag, then waits for that device's matching reply. run() encodes the ids and
 * extParam values into a payload and sends it; onCommandState re-runs it while the send has not
 * yet succeeded. onMessageEvent filters incoming notifications by vendor flag, opcode and source
 * address, and handleComplete checks the reply's length and type byte. onComplete fires onResult
 * at most once, then onFinish, then clears both callbacks.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class AssignSceneToDeviceWithParamsTask(
    private val deviceIdInt: Int,
    private val sceneIdList: List<Int>,
    private val extParam: Map<String, Any?>,
    private var onResult: ((List<Int>,Int, Boolean) -> Unit)? = null,
    private var onFinish: ((state: Int) -> Unit?)? = null,
    override val timeout: Long = 5000,
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = AssignSceneToDeviceWithParamsTask::class.java.simpleName
    /**
     * Holds the result of the last send attempt; while it is false, onCommandState keeps calling
     * run() again.
     */
    private var cmdSent: Boolean = false
    private var delay = 0
    private var lightOnoff = false
    /**
     * Filled only when a valid reply arrives, so it being non-empty in onComplete means the device
     * confirmed the assignment.
     */
    private val resultSceneIdList = mutableListOf<Int>()

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor ) {
            return false
        }
        val data = notificationEvent.notificationInfo.params

        logd(TAG, "onMessageEvent param:${data.joinToString { String.format("%02x", it) }} src:${notificationEvent.notificationInfo.srcAdr}")
        // 判断是不是回来的包
        if (notificationEvent.notificationInfo.opcode != 0x211C6) {
            return false
        }
        // 这个回包是不是自己的
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        handleComplete(notificationEvent.notificationInfo.params)
        return true
    }

    override fun run() {
        if (!available) {
            return
        }
        val ids = mutableListOf<Byte>()
        sceneIdList.forEach {
            // Each scene id takes two bytes, low(...) first and then high(...), so n ids give 2n
            // bytes.
            ids.add(low(it).toByte())
            ids.add(high(it).toByte())
        }

        extParam["delayTime"].let {
            // Any Number is read. If the value is absent, null or not a Number, the delay is 0,
            // and fractions are dropped, so 2.9 becomes 2.
            this.delay = (it as? Number)?.toInt() ?: 0
        }
        // 灯开关状态
        extParam["lightOnoff"]?.let {
            if (it is Boolean) {
                this.lightOnoff = it
            }
        }
        val ctrlValue:Int = if (this.lightOnoff) 1 else 0

        // This equals ids.size + 6, the number of bytes after the length byte: 0x07, the ids, two
        // zero bytes, two delay bytes and the control byte. For example, two scene ids give 4 id
        // bytes and a cmdLen of 10.
        val cmdLen = ids.size + 1 + 7 - 2
        val params =  byteArrayOf(0xC4.toByte(), 0x01, 0x00, cmdLen.toByte(), 0x07) + ids.toByteArray() + byteArrayOf(0x00, 0x00, low(this.delay).toByte(), high(this.delay).toByte()) + byteArrayOf(ctrlValue.toByte())
        val cmd = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 0x211C6,
            param = params,
        )
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // A retry happens only if the send failed and the task is still open, and only when the
        // command state becomes COMPLETE or IDLE.
        if (!cmdSent && !finished) {
            when (state) {
                CommandState.COMPLETE, CommandState.IDLE -> {
                    run()
                }
                else -> {
                }
            }
        }
    }

    private fun handleComplete(data:ByteArray) {
        logd(TAG, "handleComplete bytes:${data.size}")
        if (data.size < 2) {
            return
        }
        var bytes = data.toMutableList()
        // 解析len
        val len = bytes[0].toUByte().toInt()
        logd(TAG, "handleComplete len:${len} ")
        // The declared length must be at least 1 and fit within the bytes after it. For example,
        // [0x01, 0x08] gives len 1, so subList(1, 2) is [0x08], which passes the type check.
        if (len < 1 || len > bytes.size - 1) {
            return
        }
        bytes = bytes.subList(1, len + 1)
        val type = bytes[0].toUByte().toInt()
        logd(TAG, "handleComplete len:${len} type:${type}")
        // 如果不是注册的回复，拦载返回
        if (type != 0x08) {
            return
        }
        // The reported ids are the requested list, not ids parsed from the reply.
        resultSceneIdList.addAll(sceneIdList)
        onCompleteWithState()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        this.onComplete(state)
    }

    override fun onComplete(state: Any?) {
        // This guard keeps the callbacks from firing twice when both a reply and another
        // completion path reach this method.
        if (finished) {
            return
        }
        // 回调
        if (resultSceneIdList.isNotEmpty()) {
            // This is skipped when no valid reply arrived, so a completion without confirmation
            // only reports through onFinish.
            onResult?.invoke(resultSceneIdList.toList(), this.delay, this.lightOnoff)
        }
        resultSceneIdList.clear()
        // 终止
        onFinish?.invoke((state as? FinishStates ?: FinishStates.Finish).state)
        this.onResult = null
        this.onFinish = null
        super.onComplete(state)
    }

}
