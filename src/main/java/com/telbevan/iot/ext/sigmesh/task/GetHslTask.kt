/*
 * Sends one query command with no parameters to a mesh address and finishes the task as soon as
 * the send call reports success, without waiting for a reply. While the send has not succeeded,
 * each COMPLETE or IDLE command state from the base class runs it again.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class GetHslTask(
    val deviceIdInt: Int = 0xffff,
    override val timeout: Long = 3000L
) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false

    override fun run() {
        if (!available) return
        val opBytes = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 0x6D82,
            param = byteArrayOf()
        )
        // cmdSent stays false after a failed send, and onCommandState checks it to decide whether
        // to retry.
        cmdSent = SigMeshBasic.sendOpByINI(opBytes)
        if (cmdSent) {
            onComplete()
        }
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override var finished = false

    override fun onComplete(obj: Any?) {
        if (finished) return
        // 查询任务直发即成功，无需等待设备响应
        super.onComplete(obj)
    }

    /**
     * Returns false for every notification, so this task consumes no incoming event.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
