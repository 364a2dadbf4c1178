package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.itask.MessageTask

/**
 * 扩展形式：task.runTask() 同 runTask(task)
 */
fun MessageTask.runTask() = runTask(this)
