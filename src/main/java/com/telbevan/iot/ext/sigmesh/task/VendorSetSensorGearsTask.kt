/*
 * Sends the radar and light-sensation gear settings to dstAddress and finishes on the node's
 * reply, not on the send. run builds the SENSOR_SET vendor frame and sends it, and onCommandState
 * calls run again after a refused send once the channel reports COMPLETE or IDLE. onMessageEvent
 * passes only vendor SENSOR_SET notifications from dstAddress to handleComplete. handleComplete
 * checks the frame and finishes with Finish on status 0, after onSuccess, or with Error otherwise.
 * onComplete calls onFinish once with the state code, and later calls stop at the finished check.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.SensorLightSensationGears
import com.telbevan.iot.api.SensorRadarGears
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.common.OpAddOns
import com.telbevan.iot.ext.sigmesh.common.OpCodes
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

/**
 * Sets the radar and light-sensation gears of dstAddress (SENSOR_GEARS_SET) and waits for the
 * SENSOR_GEARS_SET_RESULT reply: status 0 is success, anything else Error.
 */
class VendorSetSensorGearsTask(
    private val dstAddress: Int,
    private val setRadarGears: SensorRadarGears,
    private val setSensorLightSensationGears: SensorLightSensationGears,
    var onSuccess: (() -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 25000L
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorSetSensorGearsTask"
    private var cmdSent = false

    /**
     * Unlike the delete-all task, an accepted send does not complete this task; completion waits
     * for the reply that onMessageEvent hands to handleComplete.
     */
    override fun run() {
        if (!available) {
            return
        }
        // The length byte counts the op byte and the two gear bytes.
        val params = byteArrayOf(
            0xC4.toByte(), 0x01, 0x00,
            0x03, OpAddOns.SensorSetting.SENSOR_GEARS_SET.toByte(),
            setRadarGears.value.toByte(), setSensorLightSensationGears.value.toByte()
        )
        val bs = CommandBuilder.build(
            dstAddress = dstAddress,
            opCode = OpCodes.VendorOpcodes.SENSOR_SET,
            param = params,
        )
        logd(TAG, "run send params : ${bs.joinToString { "%02x".format(it) }}")
        // A false result leaves cmdSent unset so onCommandState can retry.
        cmdSent = SigMeshBasic.sendOpByINI(bs)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    /**
     * A matching notification is claimed with true even when handleComplete drops it as malformed.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        if (notificationEvent.notificationInfo.opcode != OpCodes.VendorOpcodes.SENSOR_SET) {
            return false
        }
        if (notificationEvent.notificationInfo.srcAdr != dstAddress) {
            return false
        }
        handleComplete(notificationEvent.notificationInfo.params)
        return true
    }

    private fun handleComplete(bytes: ByteArray) {
        logd(TAG, "handleComplete bytes: ${bytes.joinToString { "%02x".format(it) }} size: ${bytes.size}")
        // Same frame as the other sensor replies: length, type, then the status byte.
        if (bytes.size < 3) {
            return
        }
        val len = bytes[0].toInt() and 0xFF
        val type = bytes[1].toInt() and 0xFF
        // Example: params 02 T 00, with T the SENSOR_GEARS_SET_RESULT type, give len 2 = size 3 -
        // 1 and status 0, so the task succeeds. A frame with one extra trailing byte fails the
        // length check and is ignored, so the task keeps waiting.
        if (len != bytes.size - 1 || type != OpAddOns.SensorSetting.SENSOR_GEARS_SET_RESULT) {
            return
        }
        // onSuccess runs before onComplete, so it comes ahead of onFinish; the Error path calls no
        // success callback.
        if ((bytes[2].toInt() and 0xFF) == 0) {
            onSuccess?.invoke()
            onComplete(FinishStates.Finish)
        } else {
            onComplete(FinishStates.Error)
        }
    }

    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }
        onFinish?.invoke(((obj as? FinishStates) ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
