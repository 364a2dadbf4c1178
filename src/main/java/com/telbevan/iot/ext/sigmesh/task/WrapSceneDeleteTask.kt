/*
 * Deletes one scene from each listed device, one device at a time. Each SceneDeleteTask's finish
 * callback starts the next device, and an empty queue completes the wrapper. Addresses that report
 * success gather in successAddressList, which goes to onSuccess once if it is not empty.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent

import java.util.ArrayList
import java.util.LinkedList

/**
 * The default timeout allows 4000 ms per device, so three devices give 12000 ms.
 */
class WrapSceneDeleteTask(
    val deviceIdIntList: List<Int>,
    val sceneId: Int,
    val onSuccess: (List<Int>) -> Unit,
    val onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = deviceIdIntList.size * 4000L
) :
    ContinuedMessageTask(), TimeoutTime {

    private val TAG = "WrapSceneStoreTask"
    private var successAddressList: ArrayList<Int> = arrayListOf()
    /**
     * This is a copy of the input, so removing devices leaves deviceIdIntList untouched.
     */
    private var todoQueue = LinkedList<Int>(deviceIdIntList)

    override fun run() {
        nextNode()
    }

    private fun nextNode() {
        // An empty input list completes at once with Finish and no onSuccess call.
        if (todoQueue.isEmpty()) {
            onCompleteWithState()
            return
        }

        val deviceIdInt: Int = try {
            todoQueue.removeAt(0)
        } catch (e: Exception) {
            return
        }

        // The next device starts from the inner finish callback whatever state that callback
        // reports.
        runTask(SceneDeleteTask(deviceIdInt, sceneId, {
            successAddressList.add(it)
        }, {
            logd(TAG, "SceneDeleteTask onFinish $it")
            nextNode()
        }))
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return

        if (successAddressList.isNotEmpty()) {
            onSuccess(successAddressList)
        }
        // An argument that is not a FinishStates is reported as the state of Finish.
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent) = false
}
