/*
 * Sends a scene delete command to one device and finishes when that device returns a scene
 * register status. run stores in cmdSent whether the send was accepted. While cmdSent is false,
 * onCommandState retries run whenever the state is COMPLETE or IDLE. The first matching status
 * reply completes the task: onSuccess gets the device address if the status was 0, and then
 * onFinish runs.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.light.SceneRegisterNotificationParser

/**
 * 蓝牙删除场景
 *
 **/
class SceneDeleteTask(
    val deviceIdInt: Int,
    val sceneId: Int,
    val onSuccess: (Int) -> Unit,
    val onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 5000
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = "SceneDeleteTask"
    private var successAddress: Int = 0
    override var finished = false
    private var cmdSent = false


    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (notificationEvent.type == "com.telink.sig.mesh.EVENT_TYPE_SCENE_REGISTER_STATUS"){
            // Returning false leaves replies from other addresses unhandled here.
            if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) return false
            val notificationInfo = notificationEvent.notificationInfo
            val params = notificationInfo.params
            val sceneRegisterNotificationInfo =
                SceneRegisterNotificationParser.create().parse(params)
            val status = sceneRegisterNotificationInfo?.status ?: -1
            logd(TAG,"onMessageEvent status:$status")

            // 0x00 success
            if (status == 0) {
                successAddress = notificationEvent.notificationInfo.srcAdr
            }
            // Any status completes the task; a reply that cannot be parsed gives -1 and finishes
            // without calling onSuccess.
            onCompleteWithState()
            return true
        }
        return false
    }

    override fun run() {
        if (!available) return
        cmdSent = SigMeshBasic.cmdSceneDelete(deviceIdInt, 1, sceneId, 1)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
            return
        }
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        // Address 0 stands for no success; for example, a status 0 reply from device 2 sets
        // successAddress to 2, and onSuccess gets 2.
        if (successAddress != 0) {
            onSuccess.invoke(successAddress)
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        successAddress = 0
        super.onComplete(obj)
    }


}
