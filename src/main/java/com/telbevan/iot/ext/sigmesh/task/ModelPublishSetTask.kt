/*
 * Sets a model's publication address on a node with an empty parameter block, letting isSigModel
 * pick SIG or vendor handling from the model id. While the command has not been sent, each
 * COMPLETE or IDLE command state runs it again. A publication status from nodeAdr stores modelId
 * and completes the task. That calls onSuccess(modelId) and then onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.isSigModel
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class ModelPublishSetTask(
    private val nodeAdr: Int,
    private val eleAdr: Int,
    private val pubAdr: Int,
    private val modelId: Int,
    private var onSuccess: ((Int) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null
) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false

    //作为成功callback中的参数进行传值
    private var resultModelId = 0

    override fun run() {
        if (!available) return
        cmdSent = SigMeshBasic.cfgCmdPubSet(nodeAdr, eleAdr, pubAdr, modelId, byteArrayOf(), isSigModel(modelId))
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // The node's PUBLICATION_STATUS completes the task.
        if (notificationEvent.type == "com.telink.sig.mesh.EVENT_TYPE_PUBLICATION_STATUS") {
            handleOnMessage(notificationEvent)
            // The event is consumed even when it comes from another node, whose status
            // handleOnMessage ignores.
            return true
        }
        return false
    }

    private fun handleOnMessage(notificationEvent: NotificationEvent) {
        //消息来源不是本设备，忽略
        if (notificationEvent.notificationInfo.srcAdr != nodeAdr) {
            return
        }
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

    override val timeout: Long = 4000L
}
