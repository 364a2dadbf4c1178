/*
 * Stores one scene on a list of mesh devices, one device at a time. It runs a SceneStoreTask for
 * each address and starts the next only when the previous one reports finish. Addresses whose
 * store succeeds are collected. On completion, the collected list goes to onSuccess (skipped when
 * empty), and then onFinish gets the state code.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.util.LinkedList

/**
 * 设备组包裹任务-循环储存到全部的设备
 */
class WrapSceneStoreTask(
    val deviceIdIntList: List<Int>,
    val sceneId: Int,
    val onSuccess: (List<Int>) ->Unit, val onFinish: ((Int) -> Unit)? = null,
) : ContinuedMessageTask() {

    private val TAG = "WrapSceneStoreTask"

    private var successAddressList = arrayListOf<Int>()
    /**
     * A queue copy of the input, so consuming it leaves deviceIdIntList untouched; an empty input
     * completes straight away with Finish.
     */
    private var todoQueue = LinkedList(deviceIdIntList)

    override fun run() {
        nextNode ()
    }

    private fun nextNode() {
        if(todoQueue.isEmpty()){
            onCompleteWithState()
            return
        }

        var node : Int
        try {
            node = todoQueue.removeAt(0)
        }catch (e:Exception){
            e.printStackTrace()
            return
        }

        // The next node starts from this child's onFinish whatever its result, so a failed device
        // is skipped, not retried; e.g. for [5, 6, 7] with 6 failing, onSuccess receives [5, 7].
        runTask(
            SceneStoreTask(node, sceneId, onSuccess = {
                logd(TAG, "WrapSceneStoreTask onSuccess $it")
                successAddressList.add(it)
            }, onFinish = {
                logd(TAG, "WrapSceneStoreTask onFinish $it")
                this.nextNode ()
            })
        )
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        if (successAddressList.isNotEmpty())  {
            onSuccess(successAddressList)
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish  ).state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
