/*
 * Registers alarm schedules on several devices after a time sync, choosing one of two paths. With
 * a multicast address, one group query first reads every device's schedule table into
 * schedulersGetResultList. It stops with ReachedSchedulerLimitation if any table is full, and with
 * Error if any device did not reply. Each device is then registered at the first free slot in its
 * table. Without a multicast address, each device goes through SchedulerRegisterWithConfirmTask
 * instead. In both paths one popped address and param pair is handled at a time, and indexes
 * gather in resultList until onComplete reports them once.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.os.Handler
import android.util.SparseArray
import android.util.SparseIntArray
import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.FinishStates.Error
import com.telbevan.iot.api.FinishStates.Finish
import com.telbevan.iot.api.FinishStates.ReachedSchedulerLimitation
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.util.ConcurrentModificationException
import java.util.LinkedList

/**
 * 先同步时间；有组播地址时先获取各设备调度表再注册调度，否则逐个设备注册并确认
 */
class WrapSchedulerRegisterWithConfirmTask(
    val unicastList: List<Int>,
    val muticastAddress: Int? = null,
    val paramList: List<AlarmOpParam>,
    val onResult: (result: SparseIntArray) -> Unit,
    val onFinish: (state: Int) -> Unit
) : ContinuedMessageTask() {

    private val TAG = "WrapSRegisterConfirmTask"
    /**
     * A table counts as full when it holds at least this many entries and none of them is 0.
     */
    private val MAX_SCHEDULER_COUNT = 16

    private val handler = Handler()
    private val addressArray = LinkedList(unicastList)
    private val paramArray = LinkedList(paramList)
    private val resultList = SparseIntArray()
    private val schedulersGetResultList = SparseArray<List<Int>>()

    override fun run() {
        // 先更新时间，再注册调度
        runTask(SyncTimeTask())
        handler.postDelayed({
            handleRun()
        }, 1000)
    }

    private fun handleRun() {
        if (muticastAddress != null) {//先group获取
            runTask(SchedulerGroupGetTask(
                muticastAddress,
                unicastList,
                fun(result: SparseArray<List<Int>>) {
                    logd(TAG, "SchedulerGroupGetTask result:$result")
                    val size = result.size()
                    for (i in 0 until size) {
                        // Stops the copy if result changes size while it is being read.
                        if (size != result.size()) throw ConcurrentModificationException()
                        schedulersGetResultList.put(result.keyAt(i), result.valueAt(i))
                    }

                    var resultList = 0
                    val countSize = result.size()
                    for (i in 0 until countSize) {
                        if (countSize != result.size()) throw ConcurrentModificationException()
                        val alarmInfo = result.valueAt(i)
                        // 调度表已到达上限且没有空闲位置
                        if (alarmInfo.isNotEmpty() && alarmInfo.size >= MAX_SCHEDULER_COUNT
                            && alarmInfo.firstOrNull { it == 0 } == null) {
                            onCompleteWithState(ReachedSchedulerLimitation)
                            return
                        }
                        resultList++
                    }
                    // For example, 3 unicast addresses but only 2 tables returned ends the whole
                    // task with Error before any registration starts.
                    if (resultList != unicastList.size) {//有设备未返回调度表
                        logd(TAG, "SchedulerGroupGetTask !canAllDeviceRegister")
                        onCompleteWithState(Error)
                    }
                },
                {
                    logd(TAG, "SchedulerGroupGetTask onFinish:${FinishStates.fromState(it)}")
                    // After an Error or limit completion in the result callback, this next call
                    // returns at the finished check.
                    if (Finish.state == it) {
                        next(Finish.state)
                    } else onCompleteWithState(FinishStates.fromState(it))
                }
            ))
        } else {
            next(Finish.state)
        }
    }

    private fun next(state: Int) {
        if (finished) {
            return
        }
        if (addressArray.isEmpty() || paramArray.isEmpty()) {//是否完成
            onCompleteWithState(FinishStates.fromState(state))
        } else {
            doNext()
        }
    }

    private fun doNext(){
        var address = addressArray.pop()
        var param = paramArray.pop()
        if (address == null || param == null){//防止空指针
            return next(Finish.state)
        }

        var task: ContinuedMessageTask? = null
        if (muticastAddress != null) {//有组播地址时按获取到的调度表设置索引
                // Devices without a fetched table keep slot 0.
                var index = 0
            schedulersGetResultList.get(address)?.let {
                //如果当前地址调度表包含空闲索引时,注册时设置这个索引
                index = it.indexOf(0)
            }

            // Writes into the AlarmOpParam object taken from paramList, because the queue holds
            // the same references as that list.
            param.alarmData?.index = index

            task = SchedulerRegisterTask(
                address,
                param,
                1,
                {
                    logd(TAG, "SchedulerRegisterTask onResult:$it")
                    resultList.put(address, it.alarmData!!.index!!)
                    if (resultList.size() == unicastList.size) {
                        onCompleteWithState(Finish)
                    }
                },
            {
                    logd(TAG, "SchedulerRegisterTask onFinish:${FinishStates.fromState(it)}")
                    // Always continues with Finish, so a failed device does not end the chain.
                    next(Finish.state)
                }
            )
        } else {
            task = SchedulerRegisterWithConfirmTask(
                address,
                param,
                {
                    logd(TAG, "SchedulerRegisterWithConfirmTask onResult:$it")
                    // This subtask reports the index as a plain Int, unlike the alarmData inside
                    // the result of the multicast branch.
                    resultList.put(address, it)
                    if (resultList.size() == unicastList.size) {
                        onCompleteWithState(Finish)
                    }

                },
                {
                    logd(TAG, "SchedulerRegisterWithConfirmTask onFinish:${FinishStates.fromState(it)}")
                    // Passes on the subtask's own state, so if this was the last pair, that state
                    // becomes the wrapper's final state.
                    next(it)
                }
            )
        }
        runTask(task)
    }

    private fun onCompleteWithState(state:FinishStates){
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        logd(TAG, "onComplete:$obj finished:$finished resultList size:${resultList.size()}")
        if (finished) return

        // Any partial results are still delivered before onFinish, even when the task ends with
        // Error or ReachedSchedulerLimitation.
        if (resultList.size() > 0) {
            onResult.invoke(resultList.clone())
            resultList.clear()
        }

        onFinish.invoke(((obj as? FinishStates) ?: Finish).state)

        super.onComplete(obj)
    }

    /**
     * Returns false for every notification, because progress is driven only by the subtasks'
     * callbacks.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
