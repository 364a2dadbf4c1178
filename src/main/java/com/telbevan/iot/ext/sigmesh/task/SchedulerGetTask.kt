/*
 * Reads one node's scheduler state: run sends opcode 0x4982 with no parameters to unicastAddress,
 * and the task waits for a 0x4A82 reply from that same address. If sendOpByINI fails,
 * onCommandState sends again on COMPLETE or IDLE until a send goes through. The reply's first two
 * parameter bytes are joined, expanded into a bit list and reversed, then stored. onComplete hands
 * that list to onResult before onFinish gets the finish state code.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.provision.concat
import com.telbevan.iot.ext.sigmesh.utils.intToBitArray
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

internal class SchedulerGetTask(val unicastAddress: Int, var onResult: ((List<Int>) -> Unit)? = null, var onFinish: ((Int) -> Unit)? = null, override val timeout: Long = 3000L) :
    ContinuedMessageTask(), TimeoutTime {
    private var cmdSent = false
    /**
     * Stays null until a reply with at least two parameter bytes arrives, and onResult is only
     * called when it is set.
     */
    private var schedulers: List<Int>? = null
    private val TAG = "SchedulerGetTask"
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (notificationEvent.notificationInfo.srcAdr != unicastAddress || notificationEvent.notificationInfo.opcode != 0x4A82) return false

        handleComplete(notificationEvent)

        return true
    }
    private fun handleComplete(notificationEvent: NotificationEvent) {
        val params = notificationEvent.notificationInfo.params
        // A shorter reply is still consumed but does not end the task, so the task keeps waiting
        // for another reply or its timeout.
        if (params.size < 2) return
        // The two bytes joined by concat become one value, expanded by intToBitArray, and the list
        // is then reversed.
        schedulers = (concat(params[0], params[1])).intToBitArray().reversed()
        onCompleteWithState()
    }

    override fun run() {
        if (!available) return

        val cmd = CommandBuilder.build(dstAddress = unicastAddress, opCode = 0x4982, param = byteArrayOf())
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Once a send has succeeded, later command states never trigger a resend.
        if (cmdSent) return
        if (!this.finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) run()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (this.finished) return
        // No result callback fires when no usable reply arrived.
        this.schedulers?.let { onResult?.invoke(it) }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
