/*
 * Reads the schedulers of several mesh devices in turn, running one SchedulerGetTask per address
 * and moving to the next when it finishes. For each reported result, it records the address with
 * the number of entries equal to 1. On completion it hands the list of pairs to onResult when not
 * empty, then the state to onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.util.LinkedList

/**
 * 链式组队任务-获取多个定时器
 */
class WrapSchedulerGetTask(
    val addressList: List<Int>,
    var onResult: ((List<Pair<Int, Int>>) -> Unit)? =null,
    var onFinish: ((Int) -> Unit)?  = null
) : ContinuedMessageTask() {

    private  val addressArray  = LinkedList(addressList)
    private val resultList = arrayListOf<Pair<Int,Int>>()

    private val TAG = "WrapSchedulerGetTask"

    override fun run() {
        this.next ()
    }

    /**
     * Callers never pass state, so the final state is always Finish, even if individual reads
     * failed.
     */
    private fun next(state: Int = FinishStates.Finish.state) {

        if (finished){
            return
        }

        if (addressArray.isEmpty()) {
            onCompleteWithState(FinishStates.fromState(state))
            return
        }

        doNext()
    }

    private fun doNext() {


        // pop throws on an empty LinkedList; next only calls doNext after checking isEmpty.
        val meshId  = addressArray.pop()
        if (meshId == null ){
            next()
            return
        }

        runTask(
            SchedulerGetTask(unicastAddress = meshId,
                onResult = {
                    logd(TAG,"SchedulerGetTask onResult:" + it.toIntArray().contentToString())
                    var availableSchedulesCount = it.filter { it == 1  }.size
                    resultList.add(Pair(meshId,availableSchedulesCount))
                },
                onFinish = {
                    this.next()
                },
                )
        )
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        logd(TAG,"onComplete:$obj finished:$finished resultList size:${resultList.size}")
        if (finished) return
        if (resultList.isNotEmpty() ){
            onResult?.let {
                it(resultList)
            }
            // Cleared after delivery so the same pairs are not handed over twice.
            resultList.clear()
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state )
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }

}
