/*
 * Sends a fixed status query to one device and counts a successful send as success, never waiting
 * for a reply. onSuccess runs, and then the task completes with FinishStates.Finish. A failed send
 * leaves cmdSent false, so each COMPLETE or IDLE command state retries it.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class RemoteStatusGetTask(
    private val deviceIdInt: Int,
    var onSuccess: (() -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 3000L
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = "RemoteStatusGetTask"
    private var cmdSent = false

    override fun run() {
        if (!available) return
        val opBytes = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 0x211C7,
            param = byteArrayOf(0xc4.toByte(), 0x01, 0x00, 0x01, 0x01)
        )
        cmdSent = SigMeshBasic.sendOpByINI(opBytes)
        if (cmdSent) {
            // onSuccess and onFinish both run synchronously inside run, in that order.
            onSuccess?.invoke()
            onCompleteWithState()
        }
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean = false

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        // This guard makes onFinish fire at most once, even if completion is reported again.
        if (finished) return
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
