/*
 * Sends one vendor message that switches music mode on or off for a device. The task completes as
 * soon as the send call reports success. If the send fails, cmdSent stays false, and
 * onCommandState reruns run on COMPLETE or IDLE until a send succeeds or the task has finished.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.common.OpAddOns
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorMusicEnterTask(
    private val deviceIdInt: Int,
    private val enter: Boolean = true,
    var onSuccess: ((deviceId: Int) -> Unit)? = null,
    var onFinish: ((statusCode: Int) -> Unit)? = null,
    override val timeout: Long = 2000,

) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false
    private val TAG = "VendorMusicEnterTask"
    override fun run() {
        if (!available) {
            return
        }
        // The last payload byte is 1 when entering and 0 when leaving. The fourth byte, 0x02,
        // matches the two bytes after it.
        val cmd =
            CommandBuilder.build(0, 0, 0, 0, deviceIdInt, 0x211CC, byteArrayOf(
                0xC4.toByte(), 0x01, 0x00, 0x02, OpAddOns.MusicMode.MUSIC_MODE_SET.toByte(), if (enter) 1 else 0))
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
        if (cmdSent) {
            onCompleteWithState(FinishStates.Finish)
        }
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    private fun onCompleteWithState(state: FinishStates) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        // The finished guard stops callbacks once the task has finished. onSuccess needs a sent
        // command, and an argument that is not a FinishStates reports Finish's state.
        if (finished) return
        if (cmdSent) onSuccess?.invoke(deviceIdInt)
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
