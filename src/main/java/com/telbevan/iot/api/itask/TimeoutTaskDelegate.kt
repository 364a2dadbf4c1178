/*
 * Wraps a MessageTask to add a main-thread timeout. run starts the wrapped task and, if it is a
 * ContinuedMessageTask, completes with Finish when its flag becomes true. If it is a TimeoutTime
 * with a positive timeout, run also posts a timeout that completes with Timeout. Completion fires
 * the one-shot onCompleteListener, clears pending handler callbacks and forwards the value. The
 * flag and listener properties read and write the wrapped task directly.
 */
package com.telbevan.iot.api.itask

import android.os.Handler
import android.os.Looper
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.lang.ref.WeakReference

class TimeoutTaskDelegate(private val messageTask: MessageTask) :
    MessageTask {
    private val TAG = "TimeoutTaskD"


    var onCompleteListener: (() -> Unit)? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun run() {
        logd(TAG,("TimeoutTaskDelegate run"))
        // A task without TimeoutTime gets -1, so no timeout is posted.
        val timeout = if (messageTask is TimeoutTime) {
            messageTask.timeout
        } else {
            -1L
        }
        messageTask.run()
        if (messageTask is ContinuedMessageTask) {
            // This replaces any listener already on the wrapped task. A false value is ignored.
            messageTask.onFinishListener = {
                if (it) {
                    doOnComplete(FinishStates.Finish)
                }
            }
        }
        if (timeout > 0) {
            // For example, a timeout of 5000 means that onComplete(FinishStates.Timeout) runs
            // about 5 seconds later unless completion has cleared the handler first.
            handler.postDelayed(TimeoutRunnable(this), timeout)
        }

    }

    override fun onComplete(value: Any?) {
        logd(TAG,("TimeoutTaskDelegate onComplete  finished:${finished} thread:${Thread.currentThread()}"))
        // The listener fires and is cleared before the finished check, so it runs once even when
        // the task has already finished.
        onCompleteListener?.invoke()
        onCompleteListener = null
        if (messageTask.finished)
            return
        doOnComplete(value)
    }

    private fun doOnComplete(value: Any?) {
        logd(TAG,("doOnComplete messageTask:${messageTask::class.java.simpleName}"))
        onCompleteListener?.invoke()
        onCompleteListener = null
        // Passing null removes every pending callback on this handler, including the timeout.
        handler.removeCallbacksAndMessages(null)
        messageTask.onComplete(value)
    }

    class TimeoutRunnable(del: TimeoutTaskDelegate) : Runnable {
        /**
         * A weak reference keeps the queued runnable from holding the delegate in memory.
         */
        private val ref = WeakReference(del)
        override fun run() {
            ref.get()?.onComplete(FinishStates.Timeout)
            ref.get()?.handler?.removeCallbacks(this)

        }
    }

    override var finished: Boolean
        get() = messageTask.finished
        set(value) {
            messageTask.finished = value
        }
    override var onFinishListener: ((Boolean) -> Unit)?
        get() = messageTask.onFinishListener
        set(value) {
            messageTask.onFinishListener = value
        }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return messageTask.onMessageEvent(notificationEvent)
    }

}
