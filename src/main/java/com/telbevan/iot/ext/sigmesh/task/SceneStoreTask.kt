/*
 * Stores a scene on one mesh node and then waits for that node's scene register status reply. run
 * sends the store command once the task is available, and onCommandState calls run again on
 * COMPLETE or IDLE until a send succeeds. Any scene register status event from deviceIdInt ends
 * the task. A zero status first records the source address, so onComplete passes it to onSuccess
 * before onFinish gets the state code.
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

internal class SceneStoreTask(val deviceIdInt: Int, val sceneId: Int, val onSuccess: (Int) -> Unit, val onFinish: ((Int) -> Unit)? = null, override val timeout: Long = 3000L) :
    ContinuedMessageTask(), TimeoutTime {
    /**
     * Holds the result of storeScene; once it is true, onCommandState stops sending again.
     */
    private var cmdSent = false
    /**
     * Stays 0 unless a reply with status 0 arrives, and onComplete reads 0 as no success.
     */
    private var successAddress = 0
    private val TAG = "SceneStoreTask"
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        logd(TAG, "onMessageEvent deviceIdInt:$deviceIdInt notificationEvent:$notificationEvent")
        // Events from other addresses or of other types return false and are left unconsumed.
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) return false
        if (notificationEvent.type != "com.telink.sig.mesh.EVENT_TYPE_SCENE_REGISTER_STATUS") return false
        val notificationInfo = notificationEvent.notificationInfo
        val info = SceneRegisterNotificationParser.create().parse(notificationInfo.params)
        // A reply the parser cannot read becomes -1, so the task still ends but without onSuccess.
        val status = info?.status ?: -1
        logd(TAG, "onMessageEvent status:$status")
        if (status == 0x00) {
            successAddress = notificationInfo.srcAdr
        }
        onCompleteWithState()
        return true
    }

    override fun run() {
        if (!available) return
        cmdSent = SigMeshBasic.storeScene(deviceIdInt,true,1,sceneId,deviceIdInt)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (cmdSent) return
        if (!this.finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) run()
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        // Skips every callback when the task has already finished.
        if (this.finished) return
        if (successAddress!=0){
            onSuccess(successAddress)
        }
        // Any obj that is not a FinishStates, null included, is reported as the Finish state code.
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
