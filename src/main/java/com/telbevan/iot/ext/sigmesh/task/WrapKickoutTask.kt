/*
 * Kicks out a list of mesh nodes one after another, each through its own KickoutTask, whose finish
 * callback starts the next one. Addresses reported as kicked out are collected. When the queue
 * runs dry, onComplete passes them to onSuccess and passes the last finish state to onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.util.LinkedList

class WrapKickoutTask(
    val deviceIdIntList: List<Int>,
    val onSuccess: (List<Int>) -> Unit,
    val onFinish: ((Int) -> Unit)? = null,
) : ContinuedMessageTask() {

    private val TAG = "WrapKickoutTask"
    private var successAddressList = ArrayList<Int>()
    /**
     * The queue is built from deviceIdIntList when the task is constructed, and nodes are taken
     * from its front.
     */
    private var toKickOutQueue = LinkedList<Int>(deviceIdIntList)

    override fun run() {
        nextNode()
    }

    /**
     * state carries the finish state of the previous KickoutTask, so the overall result is that of
     * the last node. An empty input completes with Finish.
     */
    private fun nextNode(state: FinishStates = FinishStates.Finish) {
        if (toKickOutQueue.isEmpty()) {
            onCompleteWithState(state)
        } else {
            var current: Int? = try {
                toKickOutQueue.removeAt(0)
            } catch (e: Exception) {
                e.printStackTrace()
                onCompleteWithState(state)
                null
            }
            current?.let { nodeId ->
                runTask(KickoutTask(nodeId,
                    {
                        successAddressList.add(it)
                    },
                    {
                        logd(TAG, "KickoutTask onFinish $it")
                        nextNode(FinishStates.fromState(it))
                    }
                ))
            }

        }
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    /**
     * Reports false for every notification event.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }

    /**
     * Returns early once finished is set. onSuccess receives the collected list itself, only when
     * it is non-empty, and a result that is not a FinishStates is reported as Finish.
     */
    override fun onComplete(result: Any?) {
        if (finished) {
            return
        }
        if (successAddressList.isNotEmpty()) {
            onSuccess.invoke(successAddressList)
        }
        onFinish?.invoke((result as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(result)
    }
}
