/*
 * Runs MessageTasks through a timeout wrapper and keeps each task in a shared list until the
 * wrapper reports completion.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.itask.MessageTask
import com.telbevan.iot.api.itask.TimeoutTaskDelegate
import com.telbevan.iot.ext.sigmesh.utils.logd
import java.util.concurrent.CopyOnWriteArrayList

private val taskList: CopyOnWriteArrayList<MessageTask> = CopyOnWriteArrayList<MessageTask>()

fun getTaskList(): CopyOnWriteArrayList<MessageTask> {
    return taskList
}

fun runTask(task: MessageTask) {
    logd("TaskRunner", "runTask:" + task.javaClass.name)

    val mTimeoutTask = TimeoutTaskDelegate(task)

    // The listener is attached before the task is added and run, so a task that completes removes
    // itself.
    mTimeoutTask.onCompleteListener = { removeTask(task) }

    taskList.add(task)

    mTimeoutTask.run()
}

fun removeTask(task: MessageTask) {
    taskList.remove(task)
    logd("MeshManager", "removeTask task:" + task.javaClass.name)
}
