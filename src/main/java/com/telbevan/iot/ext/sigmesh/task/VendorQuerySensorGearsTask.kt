/*
 * Asks one device for its radar and light sensing states and waits for the vendor reply that
 * carries them. Unlike a one-way command, run only sends the query. The task finishes once
 * onMessageEvent accepts a vendor notification with the same opcode from the same address and
 * handleComplete decodes a type-4 payload, or through any other call to onComplete. onComplete
 * calls onSuccess only if a radar state was decoded, then passes the finish code to onFinish.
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

class VendorQuerySensorGearsTask(
    private val deviceIdInt: Int,
    var onSuccess: ((radarState: Int, lightSensationState: Int) -> Unit)? = null,
    var onFinish: ((code: Int) -> Unit)? = null,
    override val timeout: Long = 25000,
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorQuerySensorGearsTask"
    private var cmdSent: Boolean = false

    /**
     * -1 marks that no reply has been decoded yet; onComplete checks it to decide whether to call
     * onSuccess.
     */
    private var radarState: Int = -1
    private var lightSensationState: Int = -1

    override fun run() {
        if (!available) {
            return
        }
        val params = byteArrayOf(
            0xC4.toByte(), 0x01, 0x00,
            0x01, 0x03
        )
        val bs = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 135627,
            param = params,
        )
        logd(TAG, "run send params : ${bs.joinToString { String.format("%02x", it) }}")
        // A successful send does not complete the task; the result arrives later through
        // onMessageEvent.
        cmdSent = SigMeshBasic.sendOpByINI(bs)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Resends the query while no send has been accepted and the task is still open, on a
        // COMPLETE or IDLE command state.
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // The checks run in order: vendor flag, opcode, then source address; a notification
        // failing any of them is not claimed.
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        val data = notificationEvent.rawData
        logd(TAG, "onMessageEvent data:${data.joinToString { String.format("%02x", it) }} src:${notificationEvent.notificationInfo.srcAdr}")
        if (notificationEvent.notificationInfo.opcode != 135627) {
            return false
        }
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        val params: ByteArray = notificationEvent.notificationInfo.params
        handleComplete(params)
        // A matching notification is claimed even when handleComplete rejects its payload, and in
        // that case the task keeps waiting.
        return true
    }

    private fun handleComplete(bytes: ByteArray) {
        logd(TAG, "handleComplete bytes: ${bytes.joinToString { String.format("%02x", it) }} size: ${bytes.size}")
        if (bytes.size < 2) {
            return
        }
        val lbs = bytes.toMutableList()
        val len = lbs[0].toInt() and 0xFF
        logd(TAG, "handleComplete len:$len ")
        // The first byte must equal the number of bytes after it and be greater than 2, which
        // leaves at least two data bytes after the type. For params 03 04 01 02: len is 3, size
        // minus 1 is 3, type is 4, so radar is 1 and light is 2.
        if (len > 2 && len == lbs.size - 1) {
            val type = lbs[1].toInt() and 0xFF
            logd(
                TAG,
                "handleComplete len:$len type:$type"
            )
            // Any other type is ignored without finishing the task.
            if (type == 0x04) {
                lbs.removeAt(0) //remove len
                lbs.removeAt(0) //remove type
                logd(
                    TAG,
                    "handleComplete data:${lbs.toTypedArray().contentToString()} size:${lbs.size} len:$len "
                )
                this@VendorQuerySensorGearsTask.radarState = lbs[0].toInt() and 0xFF
                this@VendorQuerySensorGearsTask.lightSensationState = lbs[1].toInt() and 0xFF
                onCompleteWithState()
            }
            return
        }

    }


    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        // This is true only after a type-4 reply was parsed, because both states start at -1.
        if (radarState >= 0) {
            onSuccess?.invoke(radarState, lightSensationState)
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
