/*
 * Sends a fixed vendor command to one device and finishes as soon as the send call reports
 * success, without waiting for a reply. onCommandState starts run again whenever the command state
 * becomes COMPLETE or IDLE while nothing has been sent. A failed send is therefore retried on the
 * next such state. The finished flag guards onComplete, so onFinish fires at most once.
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

/**
 *  软件➡️灯：VendorConnectWlanTask
 *  灯➡️软件：ACK
 */
class VendorConnectWlanAckTask(
    private val deviceIdInt: Int,   // 设备地址
    var onSuccess: (() -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 5000
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorConnectWlanTask"
    private var cmdSent = false

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Both checks stop a resend after a successful send or after a timeout has already ended
        // the task.
        if (!cmdSent && !finished) {
            if (state == CommandState.COMPLETE || state == CommandState.IDLE) {
                run()
            }
        }
    }

    override fun run() {

        // Returns without sending when the task is not available, leaving cmdSent false so a later
        // state change can try again.
        if (!available) return

        logd(TAG, "run")
        val cmdBytes = CommandBuilder.build(
            CommandBuilder.OpcodeAdd.No,
            CommandBuilder.Rsp.No,
            0,
            0,
            deviceIdInt,
            0x0211C5,
            byteArrayOf(0xC4.toByte(), 0x01, 0x00, 0x01, 0x05)
        )
            cmdSent = SigMeshBasic.sendOpByINI(cmdBytes)
            // 已经发出时，状态直接结束
            if (cmdSent) {
                // When the send fails the task stays open until a later command state or its
                // timeout.
                onCompleteWithState()
            }

    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }

        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Returns true for every notification, whatever its opcode or source.
        return true
    }
}
