/*
 * Sends a configuration command with a fixed parameter block to one address, opcode 0x3980,
 * without waiting for any reply. The send is retried through onCommandState until it succeeds. The
 * task finishes only when onComplete is called, because it consumes no messages.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class ConfigHeartbeatPublishSetTask(
    val unicastAddress:Int = 0xFFFF,
    override val timeout: Long = 3000,
) : ContinuedMessageTask(), TimeoutTime {
    private var cmdSent: Boolean = false
    /**
     * This overrides the inherited finished flag with a field of its own, and the retry check and
     * the onComplete guard read it.
     */
    override var finished: Boolean = false

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Returning false leaves every notification to other handlers.
        return false
    }

    override fun run() {
        if (!available) {
            return
        }
        // 设置心跳
        val param:ByteArray = byteArrayOf(
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0x04.toByte(),
            0x0a,
            0x0f,
            0x00,
            0x00,
            0x00,
        )
        val cmd = CommandBuilder.build(
            dstAddress = unicastAddress,
            opCode = 0x3980,
            param = param,
        )
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Re-sends only while the last send failed and the task is open, on COMPLETE or IDLE
        // states.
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

    override fun onComplete(state: Any?) {
        if (finished) {
            return
        }
        // Any state is passed through unchanged, and a second call does nothing because of the
        // guard above.
        super.onComplete(state)
    }

}
