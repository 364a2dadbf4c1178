/*
 * Assigns a list of group ids to one device through a vendor message and waits for the device's
 * answer. run() packs the ids behind a fixed header and sends opcode 0x0211C6 to deviceIdInt. If
 * that send does not succeed, onCommandState calls run() again on a COMPLETE or IDLE state.
 * onMessageEvent accepts only vendor notifications with the same opcode from the same address, and
 * handleComplete treats a reply typed 2 as success for every requested id. onComplete reports
 * those ids, then the finish state, and drops both callbacks.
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

class AssignGroupToDeviceTask(private val deviceIdInt: Int,
                              private val groupIdList: List<Int>,
                              private var onResult: ((resultGroupIdList: List<Int>) -> Unit)? = null,
                              private var onFinish: ((states: Int) -> Unit)? = null,
                              override val timeout: Long = 5000L
) : ContinuedMessageTask(), TimeoutTime{
    private val TAG = "AssignGroupToDeviceTask"
    private val resultGroupIdList = arrayListOf<Int>()
    /**
     * Holds what sendOpByINI returned; while it is false, onCommandState retries the send.
     */
    private var cmdSent = false

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }

        TAG.logd("onMessageEvent data:${notificationEvent.rawData.joinToString { "%02x".format(it) }} src:${notificationEvent.notificationInfo.srcAdr}")

        if (notificationEvent.notificationInfo.opcode != 0x0211C6) {
            return false
        }

        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        handleComplete(notificationEvent.notificationInfo.params)
        // Matching notifications are consumed even when handleComplete ignores their contents.
        return true
    }

    override fun run() {
        if (!available) {
            return
        }
        val byteList = mutableListOf<Byte>()
        for (groupId in groupIdList) {
            byteList.add(groupId.low().toByte())
            byteList.add(groupId.high().toByte())
        }
        cmdSent = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 0x0211C6,
            param = byteArrayOf(0xc4.toByte(),0x01,0x00,(byteList.size+1).toByte(),0x01) + byteList.toByteArray()
        ).run {
            SigMeshBasic.sendOpByINI(this)
        }
    }


    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if(!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) run()
    }

    private fun handleComplete(bytes: ByteArray) {
        TAG.logd("handleComplete bytes:${bytes.size}")
        if (bytes.size < 2) {
            return
        }
        val byteList = bytes.toMutableList()
        val len = byteList[0].toInt() and 0xff
        TAG.logd("handleComplete len:$len ")
        // A valid reply declares a length of at least 1 that fits in the bytes after it; for
        // params 01 02 the length 1 fits, and type 2 then completes the task.
        if(len < 1){
            return
        }else if(len > byteList.size - 1){
            return
        }
        val type = byteList[1].toInt() and 0xff
        TAG.logd("handleComplete len:$len type:$type")
        if(type != 2){
            return
        }
        resultGroupIdList.addAll(groupIdList)
        onCompleteWithState()

    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        if (resultGroupIdList.isNotEmpty()) {
            onResult?.invoke(resultGroupIdList.toList())
        }
        resultGroupIdList.clear()
        // An obj that is not a FinishStates is reported as Finish; if groupIdList was empty,
        // onResult is never called.
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        onFinish = null
        onResult = null
        super.onComplete(obj)
    }


}
