/*
 * Sets a node model's publication. run builds the publication settings from the element address,
 * model id, node address, period and app key index, then issues the publication-set config
 * command. Unlike the other tasks here, it does not retry on command states. If the task is
 * unavailable, it finishes at once with CmdErrorBusy. A PUBLICATION_STATUS from nodeAdr completes
 * it, calling onSuccess with modelId and then onFinish with the state code.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.light.MeshService
import com.telink.sig.mesh.light.PublicationDataGenerator
import com.telink.sig.mesh.model.PublishModel

class ModelPublishSetParamTask(
    private val nodeAdr: Int,
    private val eleAdr: Int,
    private val pubAdr: Int,
    private val modelId: Int,
    private val period: Int,
    private val sig: Boolean= true,
    private val appKeyIndex: Int = 0,
    private var onSuccess: ((Int) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null
) : ContinuedMessageTask(), TimeoutTime {

    //作为成功callback中的参数进行传值
    private var resultModelId = 0

    private val TAG = "PublishSetParamTask"

    override fun run() {
        if (!available) {

            // onFinish receives CmdErrorBusy's code here, and onSuccess is skipped because
            // resultModelId is still 0.
            onCompleteWithState(FinishStates.CmdErrorBusy)
            return
        }
        val par = PublicationDataGenerator.getSettingData(PublishModel(eleAdr, modelId, nodeAdr, period), appKeyIndex)
        MeshService.getInstance().cfgCmdPubSet(nodeAdr, eleAdr, pubAdr, modelId, par, sig)

    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (notificationEvent.type == "com.telink.sig.mesh.EVENT_TYPE_PUBLICATION_STATUS") {
            handleOnMessage(notificationEvent)
            // The status event is consumed even when it comes from another node and
            // handleOnMessage ignores it.
            return true
        }
        return false
    }

    private fun handleOnMessage(notificationEvent: NotificationEvent) {
        val info = notificationEvent.notificationInfo

        //消息来源不是本设备，忽略
        if (info.srcAdr != nodeAdr) {
            return
        }
        resultModelId = modelId
        onCompleteWithState(FinishStates.Finish)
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

    override val timeout: Long = 5000L
}
