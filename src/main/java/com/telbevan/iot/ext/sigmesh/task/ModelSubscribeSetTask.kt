/*
 * Sends a subscription config command with a caller-chosen opcode for a subscription address on
 * one element's model. While the send has not succeeded, each COMPLETE or IDLE command state runs
 * it again. Only notifications from nodeAdr are considered. A SUB_OP_CONFIRM among them completes
 * the task, calling onSuccess(modelId) and then onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class ModelSubscribeSetTask(
    private val opCode: Int,
    private val nodeAdr: Int,
    private val eleAdr: Int,
    private val subAdr: Int,
    private val modelId: Int,
    private val sig: Boolean = true,
    private var onSuccess: ((Int) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null
) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false

    //作为成功callback中的参数进行传值
    private var resultModelId = 0

    override fun run() {
        if (!available) return
        cmdSent = SigMeshBasic.cfgCmdSubSet(opCode, nodeAdr, eleAdr, subAdr, modelId, sig)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        val info = notificationEvent.notificationInfo

        // The source is checked before the event type, so events from other nodes are left
        // unconsumed for other listeners.
        if (info.srcAdr != nodeAdr) {
            return false
        }

        //目标绑定成功
        if (notificationEvent.type == "com.telink.sig.mesh.EVENT_TYPE_SUB_OP_CONFIRM") {

            handleOnMessage(notificationEvent)
            return true
        }
        return false
    }

    private fun handleOnMessage(notificationEvent: NotificationEvent) {
        resultModelId = modelId
        onComplete()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    // 添加 onComplete 回调处理(只在第一次调用时生效，后续调用忽略)
    override fun onComplete(obj: Any?) {
        if (finished) return

        // 成功回调
        if (resultModelId != 0) {
            onSuccess?.invoke(resultModelId)
        }

        // Finish 回调
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        resultModelId = 0
        super.onComplete(obj)
    }

    /** 订阅设置超时（2s） */
    override val timeout: Long = 2000L
}
