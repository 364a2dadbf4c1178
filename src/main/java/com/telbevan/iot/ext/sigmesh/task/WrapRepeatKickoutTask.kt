/*
 * Sends a kickout to one device twice, the second copy one second later on the UI thread, and
 * completes the wrapper as soon as either inner KickoutTask finishes. Both inner tasks write the
 * shared successAddress, which onComplete reports to onSuccess and then clears.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.content.Context

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.runTask
import com.telink.sig.mesh.event.NotificationEvent

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

class WrapRepeatKickoutTask(
    val context: Context?,
    val deviceIdInt: Int,
    val onSuccess: (Int) -> Unit,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 8000L
) :
    ContinuedMessageTask(), TimeoutTime {

    private val TAG = "WrapKickoutTask"
    /**
     * Either inner task's success callback writes this; zero means no success has been seen, so
     * onComplete then skips onSuccess.
     */
    private var successAddress = 0


    override fun run() {
        nextNode()
    }

    private fun nextNode() {
        runTask(KickoutTask(deviceIdInt, {
            successAddress = it
        }, {
            onCompleteWithState(FinishStates.fromState(it))
        }))
        // Sends the kickout a second time after a short delay
        doAsync {
            Thread.sleep(1000)
            context?.runOnUiThread {
                runTask(KickoutTask(deviceIdInt, {
                    successAddress = it
                }, {
                    onCompleteWithState(FinishStates.fromState(it))
                }))
            } ?: run {
                onCompleteWithState(FinishStates.Error)
            }
        }
    }


    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        // Both inner finish callbacks lead here, and this check stops the later one from reporting
        // a second time.
        if (finished) return

        if (successAddress != 0) {
            onSuccess(successAddress)
        }
        successAddress = 0
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        // Cleared so that onFinish fires at most once, even if this method is reached again.
        onFinish = null

        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent) = false
}
