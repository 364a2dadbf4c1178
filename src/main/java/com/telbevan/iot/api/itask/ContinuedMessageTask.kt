/*
 * Base for message tasks that report completion by setting a finished flag. Every write to the
 * flag, even of the same value, is passed to onFinishListener, and onComplete sets it at most
 * once.
 */
package com.telbevan.iot.api.itask

import com.telbevan.iot.api.SimpleCmdProcessListener
import kotlin.properties.Delegates

abstract class ContinuedMessageTask : SimpleCmdProcessListener(), MessageTask {
    override var finished: Boolean by Delegates.observable(false) { _, _, new ->
        onFinishListener?.invoke(new)
    }

    override var onFinishListener: ((Boolean) -> Unit)? = null

    override fun onComplete(value: Any?) {
        if (finished) {
            return
        }
        // The observable stores true before the listener runs, so a nested onComplete called from
        // the listener returns at once.
        finished = true
    }
}
