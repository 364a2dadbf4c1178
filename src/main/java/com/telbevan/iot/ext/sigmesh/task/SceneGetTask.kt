/*
 * Asks one device for its stored scene list and passes the result to onSuccess. run builds a
 * SCENE_REG_GET message with an empty payload, retryCount and responseMax, and sends it. If the
 * send is refused, onCommandState retries it on COMPLETE or IDLE as long as the task is
 * unfinished. A scene register status from deviceIdInt ends the task: status 0 finishes with the
 * collected scenes, and any other status finishes with Error.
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
import com.telink.sig.mesh.light.Opcode
import com.telink.sig.mesh.light.SceneRegisterNotificationParser

/**
 * 蓝牙获取场景
 **/
class SceneGetTask(
    val deviceIdInt: Int,
    val responseMax: Int = 1,
    val retryCount: Int = 1,
    val onSuccess: (List<Int>) -> Unit,
    val onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 5000
) : ContinuedMessageTask(), TimeoutTime {

    private val TAG = "SceneGetTask"
    private val resultList = ArrayList<Int>()
    private var cmdSent = false

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        logd(TAG,"onMessageEvent deviceIdInt:$deviceIdInt notificationEvent:$notificationEvent")
        // Every event is logged before this filter, so replies from other devices still show in
        // the log but are left unhandled.
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) return false


        if (notificationEvent.type == "com.telink.sig.mesh.EVENT_TYPE_SCENE_REGISTER_STATUS") {
            val notificationInfo = notificationEvent.notificationInfo
            val params = notificationInfo.params
            val sceneRegisterNotificationInfo =
                SceneRegisterNotificationParser.create().parse(params)
            val status = sceneRegisterNotificationInfo?.status ?: -1
            logd(TAG, "onMessageEvent status:$status")

            // 0x00 success
            if (status == 0) {
                // If the reply carries no scene array, a single 0 is stored instead, so onSuccess
                // still runs; a reply listing scenes 3 and 5 gives [3, 5].
                resultList.addAll(sceneRegisterNotificationInfo.scenes?.toList() ?: listOf(0))
                onCompleteWithState()
            } else {
                onCompleteWithState(FinishStates.Error)
            }
            return true
        }
        return false
    }

    override fun run() {
        if (!available) return
        val bytes = CommandBuilder.build(
            0,
            0,
            retryCount,
            responseMax,
            deviceIdInt,
            Opcode.SCENE_REG_GET.value,
            ByteArray(0)
        )
        cmdSent = SigMeshBasic.sendOpByINI(bytes)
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
        if (resultList.isNotEmpty()) {
            // The live resultList is passed, not a copy. After an Error status the list is still
            // empty, so only onFinish runs.
            onSuccess.invoke(resultList)
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
