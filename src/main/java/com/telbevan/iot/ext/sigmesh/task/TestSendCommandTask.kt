/*
 * Sends one raw command built from the given address, opcode and payload. It completes right after
 * sending when responseOpCode is -1, or otherwise when a matching reply arrives. onMessageEvent
 * stores the replying source in resultId, which onComplete passes to onResult before reporting the
 * state to onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class TestSendCommandTask(
    val address: Int,
    val opCode: Int,
    val data: ByteArray?=null,
    val responseOpCode: Int?=-1,
    val retryCount: Int=0,
    val responseMax: Int = 0,
    var onResult: ((Int) -> Unit)?=null,
    var onFinish: ((Int) -> Unit)?=null,
    override val timeout: Long = 5000
) : ContinuedMessageTask(),
    TimeoutTime {
    private val TAG: String = "CommonControlTask"
    private var cmdSent = false
    private var resultId: Int? = 0
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Addresses from 0xc000 up are never matched to a reply.
        if(address >=0xc000){
            return false
        }
        if(notificationEvent.notificationInfo.opcode != responseOpCode) return  false
        if(notificationEvent.notificationInfo.srcAdr != address) return false
        resultId  = notificationEvent.notificationInfo.srcAdr
        onComplete(FinishStates.Finish)
        return  true
    }

    /**
     * Left empty without calling super, so command state changes trigger nothing here.
     */
    override fun onCommandState(state: CommandState) {
    }

    override fun run() {
        val data = CommandBuilder.build(
            responseMax = responseMax, retryCount = retryCount,
            dstAddress = address, param = this.data ?: byteArrayOf(), opCode = opCode
        )
        logd(TAG,"send data:${data.contentToString()} ")
        cmdSent = SigMeshBasic.sendOpByINI(data)
        // In the no-reply case, onResult gets the address at once and is cleared so onComplete
        // cannot call it again.
        if (responseOpCode == -1) {
            onResult?.invoke(address)
            onResult  = null
            onComplete()
        }
    }

    override fun onComplete(obj: Any?) {
        if(finished) return
        // resultId starts at 0, so onResult is skipped when no matching reply arrived. A reply
        // from address 5 sets it to 5, and onResult(5) runs.
        if(resultId ==null || resultId!=0){
            onResult?.invoke(resultId!!)
            onResult  = null
        }
        onFinish?.invoke((obj as? FinishStates ?:FinishStates.Finish).state)

        super.onComplete(obj)
    }
}
