/*
 * Reads the scene list of each listed device in turn with SceneGetTask and collects the results in
 * a SparseArray keyed by device id. Each inner finish starts the next device. When the queue
 * empties, onSuccess receives the array if any device answered, and onFinish is called on a
 * background thread after a 50 ms pause.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.util.SparseArray

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent

import java.util.LinkedList

import org.jetbrains.anko.doAsync

class WrapSceneGetTask(
    val deviceIdIntList: List<Int>,
    val onSuccess: (SparseArray<List<Int>>) -> Unit,
    val onFinish: ((Int) -> Unit)? = null
) :
    ContinuedMessageTask() {

    private val TAG = "WrapSceneGetTask"
    private var todoQueue = LinkedList(deviceIdIntList)
    private val resultList = SparseArray<List<Int>>()

    override fun run() {
        nextNode()
    }

    private fun nextNode() {
        if (todoQueue.isEmpty()) {
            onCompleteWithState()
            return
        }

        val deviceIdInt: Int = try {
            todoQueue.removeAt(0)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        runTask(SceneGetTask(deviceIdInt, 1, 1, {
            logd(TAG, "WrapSceneGetTask onSuccess $it")
            // deviceIdInt is captured for each call, so each result is stored under the device
            // that was asked, and a repeat answer replaces the earlier one.
            resultList.put(deviceIdInt, it)
        }, {
            logd(TAG, "WrapSceneGetTask onFinish $it")
            nextNode()
        }))
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return

        // The same array object is handed over, not a copy.
        if (resultList.size() > 0) {
            onSuccess(resultList)
        }

        // onFinish runs on a background thread about 50 ms later, so it usually fires after
        // super.onComplete below has returned, and not on the calling thread.
        doAsync {
            Thread.sleep(50)
            onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)

        }
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent) = false
}
