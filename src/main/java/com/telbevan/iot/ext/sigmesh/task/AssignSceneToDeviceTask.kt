/*
 * Binds a list of scene ids to one device with vendor opcode 0x0211C6, tagging the ids with 0x03
 * and waiting for a reply of type 4. run() sends the ids, and onCommandState resends after a
 * COMPLETE or IDLE state until a send succeeds. onMessageEvent passes only vendor replies from
 * deviceIdInt with that opcode to handleComplete. A matching reply marks every requested scene id
 * as a result. onComplete then calls onResult, whose parameter keeps the name resultGroupIdList,
 * and onFinish, each at most once.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

/**
 * 绑定场景
 * **/
class AssignSceneToDeviceTask(private val deviceIdInt: Int,
                              private val sceneIdList: List<Int>,
                              private var onResult: ((resultGroupIdList: List<Int>) -> Unit)? = null,
                              private var onFinish: ((states: Int) -> Unit)? = null,
                              override val timeout: Long = 5000L
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = "AssignSceneToDeviceTask"
    private val resultSceneIdList = arrayListOf<Int>()
    /**
     * Stays false until sendOpByINI reports a send, so each COMPLETE or IDLE command state before
     * then triggers another run().
     */
    private var cmdSent = false

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        TAG.logd("onMessageEvent param:${notificationEvent.notificationInfo.params.joinToString { "%02x".format(it) }} src:${notificationEvent.notificationInfo.srcAdr}")

        if (notificationEvent.notificationInfo.opcode != 0x0211C6) {
            return false
        }
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        handleComplete(notificationEvent.notificationInfo.params)
        // Returns true for any vendor 0x0211C6 message from the device, even one whose type is not
        // 4, so that message is consumed without finishing the task.
        return true
    }

    override fun run() {
        if (!available) {
            return
        }
        val byteList = mutableListOf<Byte>()
        for (sceneId in sceneIdList) {
            byteList.add(sceneId.low().toByte())
            byteList.add(sceneId.high().toByte())
        }
        cmdSent = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = 0x0211C6,
            param = byteArrayOf(0xc4.toByte(),0x01,0x00,(byteList.size+1).toByte(),0x03) + byteList.toByteArray()
        ).run {
            SigMeshBasic.sendOpByINI(this)
        }
    }


    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if(!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) run()
    }

    private fun handleComplete(bytes: ByteArray) {
        TAG.logd("handleComplete bytes:${bytes.size}")
        // Fewer than two bytes leaves no room for both the length and type fields, so such replies
        // are ignored.
        if (bytes.size < 2) {
            return
        }
        val byteList = bytes.toMutableList()
        val len = byteList[0].toInt() and 0xff
        TAG.logd("handleComplete len:$len ")
        if(len < 1){
            return
        }else if(len > byteList.size - 1){
            return
        }
        val type = byteList[1].toInt() and 0xff
        TAG.logd("handleComplete len:$len type:$type")
        if(type != 4){
            return
        }
        resultSceneIdList.addAll(sceneIdList)
        onCompleteWithState()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        // If sceneIdList was empty, onResult is skipped and only onFinish fires; an obj that is
        // not a FinishStates is reported as Finish.
        if (finished) return
        if (resultSceneIdList.isNotEmpty()) {
            onResult?.invoke(resultSceneIdList.toList())
        }
        resultSceneIdList.clear()
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        onFinish = null
        onResult = null
        super.onComplete(obj)
    }


}
