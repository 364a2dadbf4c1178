/*
 * Sends one vendor mesh command carrying count and duration to a single device, and treats a
 * successful send as completion instead of waiting for a reply. run builds the parameter bytes,
 * wraps them with CommandBuilder and hands them to SigMeshBasic.sendOpByINI. onCommandState calls
 * run again while nothing has been accepted yet. onComplete reports success only if the send was
 * accepted, then passes the finish code to onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorNoticeTask(
    private val deviceIdInt: Int,
    private val count: Int = 3,
    private val duration: Int = 100,
    var onSuccess: ((deviceId: Int) -> Unit)? = null,
    var onFinish: ((code: Int) -> Unit)? = null,
    override val timeout: Long = 2000,
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = "VendorNoticeTask"
    /**
     * Holds the result of the last send and gates both the retry in onCommandState and the
     * onSuccess callback.
     */
    private var cmdSent = false

    override fun run() {
        if (!available) {
            return
        }
        // toByte keeps only the low 8 bits of count, so 300 would go out as 44; duration is sent
        // as two bytes, low() before high().
        val params = byteArrayOf(
            0xC4.toByte(), 0x01, 0x00,
            0x04,
            0x11, count.toByte(), duration.low().toByte(), duration.high().toByte(),
        )
        val bs = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 135624,
            param = params,
        )
        cmdSent = SigMeshBasic.sendOpByINI(bs)
        if (cmdSent) {
            onCompleteWithState()
        }

    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Retries only while no send has been accepted and the task is still open, and only on a
        // COMPLETE or IDLE command state.
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Never claims a notification, because this task completes as soon as the send is
        // accepted.
        return false
    }


    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        if (cmdSent) {
            onSuccess?.invoke(deviceIdInt)
        }
        // A non-FinishStates argument, including null, is reported as the Finish state.
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
