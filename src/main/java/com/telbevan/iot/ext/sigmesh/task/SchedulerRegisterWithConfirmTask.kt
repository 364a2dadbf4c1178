/*
 * Registers an alarm on a node in two stages. First it reads the node's scheduler table through
 * SchedulerGetTask to find a free slot. Then it writes that slot into the caller's param.alarmData
 * and runs SchedulerRegisterTask with it. index carries the slot between the two stages and is
 * cleared once the register task reports a result or finishes. If no slot is found, onFinish
 * receives ReachedSchedulerLimitation's code and nothing is sent.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.AlarmOperate
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent

class SchedulerRegisterWithConfirmTask(
    val unicastAddress: Int, // 设备地址
    val param: AlarmOpParam = AlarmOpParam(op = AlarmOperate.Add),
    var onResult: ((stateCode: Int) -> Unit)? = null,
    var onFinish: ((stateCode: Int) -> Unit)? = null
) : ContinuedMessageTask() {

    var index: Int? = null

    /**
     * This task consumes no notifications; the replies are awaited by the child tasks it starts.
     */
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }

    private val TAG = "SchedulerRegisterWithConfirmTask"
    override fun run() {

        // 获取sc表信息
        val getBlock = { cb: (Int) -> Unit ->
            runTask(SchedulerGetTask(unicastAddress, { list ->
                logd(TAG, "SchedulerGetTask onResult:${list.toIntArray().contentToString()}")
                // 下一个index
                val idx = list.indexOf(element = 0)
                // The first 0 in the list is taken as the free slot. For example, [3, 0, 0] gives
                // index 1, and a list with no 0 leaves index unchanged.
                if (idx >= 0) index = idx
            }, { s ->
                if (index != null) cb(s)
                else cb(FinishStates.ReachedSchedulerLimitation.state)
            }))
        }

        // 实施注册
        val registerBlock = {
            index?.let { idx ->
                param.alarmData?.index = idx
            }

            val task = SchedulerRegisterTask(unicastAddress,
                param,
                1,
                onResult = { _ ->
                    onResult?.invoke(index!!)
                    index = null
                },
                onFinish = { code ->
                    onFinish?.invoke(code)
                    index = null
                })
            logd(TAG, "registerBlock run:${param}")
            runTask(task)
        }

        getBlock {
            // Registration runs only when the get stage finished with Finish's code; any other
            // code goes straight to onFinish.
            if (FinishStates.Finish.state == it) {
                // get成功
                registerBlock()
            } else {
                onFinish?.invoke(it)
            }
        }
    }
}
