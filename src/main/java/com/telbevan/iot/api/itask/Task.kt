/*
 * Contract for a runnable unit with a finished flag, a finish callback and a completion method
 * whose value defaults to null.
 */
package com.telbevan.iot.api.itask

interface Task {
    var finished: Boolean
    var onFinishListener: ((Boolean) -> Unit)?
    fun run()
    fun onComplete(value: Any? = null)
}
