/*
 * Gathers scheduler bit lists from several nodes with a single group request. run sends opcode
 * 0x4982 to multicastAddress, with responseMax set to the number of listed nodes. Each 0x4A82
 * reply from a listed address is decoded as two bytes joined into a reversed bit list and stored
 * under its source address. When the number of stored entries equals the list size, the task
 * completes. onComplete delivers whatever entries exist, then reports the finish state from a
 * background thread.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.util.SparseArray
import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.provision.concat
import com.telbevan.iot.ext.sigmesh.utils.intToBitArray
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent
import org.jetbrains.anko.doAsync

internal class SchedulerGroupGetTask(
    val multicastAddress: Int,
    val includedUnicassAddresses: List<Int>,
    var onResult: ((SparseArray<List<Int>>) -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 5000 + (includedUnicassAddresses.size * 1000L)
) :
    ContinuedMessageTask(), TimeoutTime {
    private var cmdSent = false
    private val TAG = "SchedulerGetTask"
    /**
     * Entries are keyed by source address, so a repeated reply from one node overwrites its entry
     * instead of counting twice.
     */
    private var schedulersList = SparseArray<List<Int>>()
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Replies from addresses outside includedUnicassAddresses are not consumed, even if they
        // carry the right opcode.
        if (!includedUnicassAddresses.contains(notificationEvent.notificationInfo.srcAdr) || notificationEvent.notificationInfo.opcode != 0x4A82) return false

        handleComplete(notificationEvent)

        return true
    }
    private fun handleComplete(notificationEvent: NotificationEvent) {
        val params = notificationEvent.notificationInfo.params
        if (params.size < 2) return
        schedulersList.put(notificationEvent.notificationInfo.srcAdr, (concat(params[0], params[1])).intToBitArray().reversed())
        // The task completes only once the count of distinct replying nodes reaches the list size;
        // until then it keeps waiting.
        if (schedulersList.size() == includedUnicassAddresses.size) onCompleteWithState()
    }

    override fun run() {
        if (!available) return

        val cmd = CommandBuilder.build(
            retryCount = if (includedUnicassAddresses.isNotEmpty()) 1 else 0,
            responseMax = includedUnicassAddresses.size,
            dstAddress = multicastAddress,
            opCode = 0x4982,
            param = byteArrayOf()
        )
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (cmdSent) return
        if (!this.finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) run()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (this.finished) return
        // Partial results are still delivered, so if 2 of 3 nodes answered, onResult receives 2
        // entries; an empty array is never delivered.
        if (schedulersList.size() > 0) {

            onResult?.invoke(schedulersList)
        }
        // onFinish runs on a doAsync worker, after onResult and off the calling thread, and
        // super.onComplete can run before it.
        doAsync {
            //稍作延迟后再回调结束状态
            Thread.sleep(50)
            onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        }
        super.onComplete(obj)
    }
}
