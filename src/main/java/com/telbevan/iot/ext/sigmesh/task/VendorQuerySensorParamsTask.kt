/*
 * Asks one mesh node for its sensor trigger records and returns them as a list of SensorData. run
 * builds a vendor command with an empty payload for deviceIdInt and sends it, and onCommandState
 * sends it again while no earlier send has gone out. onMessageEvent filters vendor notifications
 * by opcode and source address, then passes the payload to handleComplete, which decodes
 * fixed-size records into sensorDataList. onComplete delivers a copy of that list, clears it and
 * reports the finish state, and does nothing once the task is finished.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.google.gson.Gson
import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.SensorData
import com.telbevan.iot.api.SensorTriggerOp
import com.telbevan.iot.api.SensorTriggerState
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorQuerySensorParamsTask(
    private val deviceIdInt: Int,
    var onSuccess: ((List<SensorData>) -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 25 * 1000,
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "VendorQuerySensorGearsTask"
    private val sensorDataList = ArrayList<SensorData>()
    /**
     * Holds the result of the last send; while it is false, a COMPLETE or IDLE command state makes
     * onCommandState call run again.
     */
    private var cmdSent: Boolean = false

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        logd(
            TAG,
            "onMessageEvent data:" + notificationEvent.rawData.joinToString {
                String.format("", it)
            } + " src:" + notificationEvent.notificationInfo.srcAdr
        )
        if (135627 != notificationEvent.notificationInfo.opcode) {
            return false
        }
        // Only replies from the node this task addressed are taken; returning false marks the
        // event as not handled here.
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        val bytes = notificationEvent.notificationInfo.params
        handleComplete(bytes)

        // True is returned once opcode and source match, even when handleComplete then rejects the
        // payload and the task stays open.
        return true
    }

    override fun run() {
        if (!available) {
            return
        }
        val params = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 135627,
            param = byteArrayOf()
        )
        logd(TAG, "run send params : " + params.joinToString { String.format("", it) })
        cmdSent = SigMeshBasic.sendOpByINI(params)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // A resend happens only while no send has succeeded and the task is not finished.
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    private fun handleComplete(bytes: ByteArray) {
        logd(TAG, "handleComplete bytes: ${bytes.joinToString { String.format("", it) }} size: ${bytes.size}")
        if (bytes.size < 2) {
            return
        }
        val data = bytes.toMutableList()
        // 长度
        val len = data[0].toInt() and 0xff
        logd(TAG, "handleComplete len:$len ")
        // The first byte must equal the count of bytes after it, so a 22-byte payload must start
        // with 21; a mismatch drops the frame without completing.
        if (len != data.size - 1) {
            return
        }
        // 类型
        val type = data[1].toInt() and 0xff
        logd(TAG, "handleComplete len:$len type:$type")
        if (type != 0x0C) {
            return
        }
        // 去掉前两个字节
        data.removeAt(0)
        data.removeAt(0)
        logd(TAG, "handleComplete data:${data.toTypedArray().contentToString()} size:${data.size} len:$len ")
        // Each record is 10 bytes; a trigger state of 0xFF marks an unused slot
        var index: Int = 0
        // Records are read only while ten whole bytes remain, so 25 bytes after the header give
        // records at 0 and 10, and the last 5 bytes are ignored.
        while (index <= data.size - 10) { // 确保后面有足够的位数
            // The ID here and the delay in bytes 8 and 9 are little-endian, so bytes 0x34 0x12
            // give 0x1234; bytes 5 to 7 of a record are never read.
            val idInt = (data[index + 0].toInt() and 0xff) or
                    ((data[index + 1].toInt() and 0xff) shl 8)
            val triggerState = data[index + 2].toInt() and 0xff
            if (triggerState == 0xFF){
                index += 10
                continue
            }

            val triggerOp = data[index + 3].toInt() and 0xff
            val stimulus = data[index + 4].toInt() and 0xff
            val delayTime = (data[index + 8].toInt() and 0xff) or
                    ((data[index + 9].toInt() and 0xff) shl 8)

            logd(TAG, "handleComplete for in index : $index -- idInt : $idInt -- delayTime $delayTime")
            val stimulusStr = SensorTriggerState.fromValue(triggerState).name
            val triggerOpStr = SensorTriggerOp.fromValue(triggerOp).name
            // Only the ID, the two enum names, the stimulus and the delay come from the record;
            // the other three numeric arguments are passed as 0.
            val sensorData = SensorData(
                idInt, stimulusStr, triggerOpStr, stimulus, 0, 0,
                0, delayTime
            )
            logd(TAG, "handleComplete for in sensorData : ${Gson().toJson(sensorData)}")

            sensorDataList.add(sensorData)
            index += 10 // 移动到下一组数据
        }

        // Completion follows any well-formed frame, so a frame whose slots are all 0xFF delivers
        // an empty list.
        onCompleteWithState()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }
        // A copy is handed out so that clearing the buffer next does not empty the caller's list;
        // onSuccess runs even when the result is empty.
        onSuccess?.invoke(ArrayList(sensorDataList))
        sensorDataList.clear()
        // Anything that is not a FinishStates, null included, is reported as FinishStates.Finish.
        val stateInt = (obj as? FinishStates ?: FinishStates.Finish).state
        onFinish?.invoke(stateInt)

        super.onComplete(obj)
    }
}
