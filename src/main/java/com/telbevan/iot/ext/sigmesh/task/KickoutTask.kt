/*
 * Asks the mesh library to remove one node, then waits for a kick-out confirmation to finish.
 * While the request has not been sent, each COMPLETE or IDLE command state runs it again. On
 * confirmation, the reporting node's address is cached and the device cache is reset. onComplete
 * then calls onSuccess with that address, followed by onFinish with the state code.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class KickoutTask(
    val deviceIdInt: Int,
    val onSuccess: (nodeAddress: Int) -> Unit,
    val onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 5000L
) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false

    // 用于缓存被T 设备ID
    private var successAddress = 0

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        val info = notificationEvent.notificationInfo

        // The confirm is accepted from any source address, and the address it carries is the one
        // later passed to onSuccess.
        if (notificationEvent.type == "com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM") {
            successAddress = info.srcAdr
            //清除设备缓存
            SigMeshBasic.cacheInit()
            onCompleteWithState(FinishStates.Finish)
            return true
        }

        return false
    }

    override fun run() {
        if (!available) return
        cmdSent = SigMeshBasic.kickOut(deviceIdInt)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    // 添加 onComplete 回调处理(只在第一次调用时生效，后续调用忽略)
    override fun onComplete(obj: Any?) {
        // When completion comes without a confirmation, successAddress is still 0 and only
        // onFinish runs. For example, a confirm from node 3 gives onSuccess(3) and then
        // onFinish(Finish.state).
        if (finished) return

        // 成功回调
        if (successAddress != 0) {
            this.onSuccess.invoke(successAddress)
        }

        // Finish 回调
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        successAddress = 0
        super.onComplete(obj)
    }
}
