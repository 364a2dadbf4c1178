/*
 * Registers alarm schedules on several mesh devices one at a time after a time sync. run starts a
 * SyncTimeTask and, 1000 ms later, begins the chain. Each step pops one address and one parameter
 * together and runs a SchedulerRegisterTask for them. When that subtask finishes, the chain moves
 * to the next pair. Returned indexes collect in resultList, keyed by address, until every address
 * has answered or the queues run dry. onComplete then delivers the results once.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.os.Handler
import android.util.SparseIntArray
import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.FinishStates.Finish
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.util.LinkedList

/**
 * 先同步时间，再依次对每个设备执行调度注册任务
 */
class WrapSchedulerRegisterUpdateTask(
    val unicastList: List<Int>,
    val muticastAddress: Int? = null,
    val paramList: List<AlarmOpParam>,
    val onResult: (result: SparseIntArray) -> Unit,
    val onFinish: (state: Int) -> Unit
) : ContinuedMessageTask() {

    private val TAG = "WrapSRegisterConfirmTask"

    private val handler = Handler()
    /**
     * Consumed in step with paramArray, so extra entries in the longer list are never used: 3
     * addresses with 2 params register only 2 devices.
     */
    private val addressArray = LinkedList(unicastList)
    private val paramArray = LinkedList(paramList)
    /**
     * Keyed by address, so a duplicate address overwrites its entry and the count can then never
     * reach unicastList.size.
     */
    private val resultList = SparseIntArray()

    override fun run() {
        // 先更新时间，再注册调度
        runTask(SyncTimeTask())
        handler.postDelayed({
            handleRun()
        }, 1000)
    }

    private fun handleRun() {
        next(Finish.state)
    }

    private fun next(state: Int) {
        if (finished) {
            return
        }
        // The state passed in becomes the final state only when either queue is exhausted.
        if (addressArray.isEmpty() || paramArray.isEmpty()) {//是否完成
            onCompleteWithState(FinishStates.fromState(state))
        } else {
            doNext()
        }
    }

    private fun doNext(){
        var address = addressArray.pop()
        var param = paramArray.pop()
        logd(TAG, "doNext address:$address param:$param")
        if (address == null || param == null){//防止空指针
            return next(Finish.state)
        }

        runTask(SchedulerRegisterTask(
            address,
            param,
            1,
            {
                logd(TAG, "SchedulerRegisterTask onResult:$it")
                // Finishing here is followed by the subtask's onFinish calling next, which returns
                // at the finished check.
                resultList.put(address, it.alarmData!!.index!!)
                if (resultList.size() == unicastList.size) {
                    onCompleteWithState(Finish)
                }
            },
            {
                logd(TAG, "SchedulerRegisterTask onFinish:${FinishStates.fromState(it)}")
                // Advances whatever state the subtask ended with, so one failed device does not
                // stop the rest.
                next(Finish.state)
            }
        ))
    }

    private fun onCompleteWithState(state:FinishStates){
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        logd(TAG, "onComplete:$obj finished:$finished resultList size:${resultList.size()}")
        if (finished) return

        // Results are handed out as a copy and then cleared, so onResult runs before onFinish and
        // only when at least one device answered.
        if (resultList.size() > 0) {
            onResult.invoke(resultList.clone())
            resultList.clear()
        }

        onFinish.invoke(((obj as? FinishStates) ?: Finish).state)

        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
