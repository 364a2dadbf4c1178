/*
 * Sends one prebuilt mesh operation and completes as soon as the send call reports success. Both
 * run and onCommandState go through doSendData, which builds the frame with CommandBuilder and
 * passes it to SigMeshBasic.sendOpByINI. A failed send leaves cmdSent false, so a later
 * command-state change tries again.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class SendDataTask(
    private val addr: Int, private val rspMax: Byte, private val opCode: Int, private val params: ByteArray,
    private val paramLen: Int, override val timeout: Long = 3000,private var onFinish: ((Int) -> Unit)? = null) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false

    /**
     * After a command-state change, the operation is resent only while the earlier attempt failed
     * and the task has not finished.
     */
    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished) {
            doSendData()
        }
    }

    override fun run() {
        if (!available) return

        doSendData()
    }

    /**
     * Synchronized so that run and onCommandState cannot build and send at the same moment.
     */
    @Synchronized
    private fun doSendData() {
        if (!available) return
        val bs = CommandBuilder.build(responseMax = rspMax.toInt(), dstAddress = addr, opCode = opCode, param = params)
        val result = SigMeshBasic.sendOpByINI(bs)
        cmdSent = result
        if (result) {
            onComplete()
        }
    }

    /**
     * A FinishStates argument passes its state to onFinish; any other object, null included,
     * reports FinishStates.Finish.
     */
    override fun onComplete(obj: Any?) {
        if (finished) return

        val result = (obj as? FinishStates) ?: FinishStates.Finish
        onFinish?.invoke(result.state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
