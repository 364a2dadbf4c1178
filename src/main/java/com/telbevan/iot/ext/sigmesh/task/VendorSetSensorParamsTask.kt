/*
 * Sends one sensor setting operation to a mesh device as a vendor message and waits for that
 * device's vendor reply, which carries a status byte that is mapped to a finish state. run builds
 * the payload from the operation and the first SensorData entry, sends it through
 * SigMeshBasic.sendOpByINI and records in cmdSent whether the send went through. onCommandState
 * calls run again while nothing has been sent and the command channel reports COMPLETE or IDLE.
 * onMessageEvent passes only matching replies to handleComplete. onComplete then reports a state
 * code through onFinish, at most once.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.SensorData
import com.telbevan.iot.api.SensorSetOp
import com.telbevan.iot.api.SensorTriggerOp
import com.telbevan.iot.api.SensorTriggerState
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorSetSensorParamsTask(
    private val deviceIdInt: Int,
    private val sensorSetOp: SensorSetOp,
    private val sensorDataList: List<SensorData>,
    var onSuccess: (() -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 25000L
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorSetSensorParamsTask"
    /**
     * Becomes true only when sendOpByINI accepts the bytes, which stops onCommandState from
     * resending.
     */
    private var cmdSent = false
    /**
     * Returns true only for a reply this task consumes, so other notifications can still reach
     * other handlers.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor)
            return false

        logd(
            TAG,
            "onMessageEvent data:${notificationEvent.rawData.joinToString {
                "%02x".format(
                    it
                )
            }} src:${notificationEvent.notificationInfo.srcAdr}"
        )

        // A reply counts only if it uses the same opcode that run sends and comes from the target
        // address.
        if (notificationEvent.notificationInfo.opcode != 135627)
            return false

        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }

        handleComplete(notificationEvent.notificationInfo.params)

        return true
    }

    override fun run() {

        // Sends nothing while unavailable; a later COMPLETE or IDLE state calls run again.
        if (!available) {
            return
        }

        val bytes = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 135627,
            param = buildCmdParam()
        )
        logd(
            TAG,
            "run send params : ${bytes.joinToString { "%02x".format(it) }}"
        )

        cmdSent = SigMeshBasic.sendOpByINI(bytes)

    }

    private fun buildCmdParam(): ByteArray {

        val ops = sensorSetOp.value

        // Only the first entry is used, and an empty list throws here.
        val sensorData = sensorDataList[0]

        // A missing delay is sent as zero.
        val delayTime: Int = sensorData.delayTime ?: 0


        val params: ByteArray
        val sensorParams: ByteArray
        val sensorTrigger = SensorTriggerState.fromName(sensorData.triggerState).value
        val sensorTriggerOp = SensorTriggerOp.fromName(sensorData.triggerOp).value

        // Add/Edit carry the full sensor settings, other operations only the sensor id
        params = if (ops == SensorSetOp.Add.value || ops == SensorSetOp.Edit.value) {
            // Add and Edit produce 10 bytes: the id as low then high, trigger state, trigger op,
            // brightness, three zero bytes, and the delay as low then high. toByte keeps only the
            // lowest 8 bits of brightness.
            byteArrayOf(
                low(sensorData.idInt).toByte(),
                high(sensorData.idInt).toByte(),
                sensorTrigger.toByte(),
                sensorTriggerOp.toByte(),
                sensorData.brightness.toByte(),
                0,
                0,
                0,
                low(delayTime).toByte(),
                high(delayTime).toByte()
            )
        } else {
            byteArrayOf(
                low(sensorData.idInt).toByte(),
                high(sensorData.idInt).toByte()
            )
        }


        // The header is three fixed bytes, then a length that counts params plus the op byte, then
        // the op. For example, Add gives a length of 11 and 15 bytes in total, and the two-byte
        // form gives a length of 3 and 7 bytes in total.
        sensorParams =
            byteArrayOf(0xC4.toByte(), 0x1, 0x0, (params.size + 1).toByte(), ops.toByte())
        val byteArrayId: ByteArray = byteArrayOf(
            low(deviceIdInt).toByte(),
            high(deviceIdInt).toByte(),
        )


        logd(
            TAG,
            "deviceIdByte : ${byteArrayId.joinToString { "%02x".format(it) }}"
        )

        logd(
            TAG,
            "buildCmdParam : ${(sensorParams + params).joinToString { "%02x".format(it) }}"
        )

        return sensorParams + params

    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // Resends only while nothing has gone out and the task is still open.
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    private fun handleComplete(bytes: ByteArray) {
        logd(
            TAG,
            "handleComplete bytes: ${
                bytes.joinToString { "%02x".format(it) }
            } size: ${bytes.size}"
        )
        if (bytes.size < 2) {
            return
        }
        val data = bytes.toMutableList()
        // The first byte must equal the number of bytes after it, and the second must be type
        // 0x08. For example, 02 08 00 passes with status 0, which means success. Because len is
        // above 1, at least one status byte remains after both header bytes are removed.
        val len: Int = data[0].toInt() and 0xFF
        logd(TAG, "handleComplete len:$len ")

        if (len > 1) {
            if (len != data.count() - 1) {
                return
            }
            val type: Int = data[1].toInt() and 0xFF
            logd(TAG, "handleComplete len:$len type:$type")
            if (type != 0x08) {
                return
            }
            // drop length and type, the status byte remains first
            data.removeAt(0)
            data.removeAt(0)

            logd(
                TAG,
                "handleComplete data:${
                    data.toTypedArray().contentToString()
                } size:${data.size} len:$len "
            )
            val state: Int = data[0].toInt() and 0xFF

            // Status 1 to 4 maps to a specific failure, 0 to success, and any other value to
            // Error.
            when (state) {
                1 -> {
                    onCompleteWithState(FinishStates.ParameterNotSupport)
                }

                3 -> {
                    onCompleteWithState(FinishStates.SensorNumReachLimit)
                }

                2 -> {
                    onCompleteWithState(FinishStates.SensorHasAdd)
                }

                4 -> {
                    onCompleteWithState(FinishStates.SensorNotFound)
                }

                0 -> {
                    // onSuccess runs before onFinish reports the Finish state.
                    onSuccess?.invoke()
                    onCompleteWithState(FinishStates.Finish)
                }

                else -> {
                    onCompleteWithState(FinishStates.Error)
                }
            }
        }
    }

    private fun onCompleteWithState(state: FinishStates) {
        onComplete(state)
    }

    /**
     * The finished check makes a second completion a no-op. Any obj that is not a FinishStates is
     * reported as the Finish code.
     */
    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }

        onFinish?.invoke(((obj as? FinishStates) ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }

}
