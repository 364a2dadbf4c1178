/*
 * Builds a scheduler entry from an AlarmOpParam, sends it to one mesh node, and finishes when that
 * node answers with a scheduler status. run turns the optional alarm fields into Scheduler builder
 * values, using 0 when alarmData or a field is null, and stores in cmdSent whether the send call
 * accepted the command. While nothing has been sent, onCommandState calls run again each time the
 * command state becomes COMPLETE or IDLE. A matching status goes through handleComplete, which
 * sets hasResult so that onComplete reports success through onResult before it calls onFinish with
 * the state code.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.AlarmAction
import com.telbevan.iot.api.AlarmOpCallback
import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.AlarmOperate
import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.Result
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.library.utils.DataBuilder
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.light.SchedulerNotificationParser
import com.telink.sig.mesh.model.Scheduler

class SchedulerRegisterTask(
    val unicastAddress: Int, // 设备地址
    val param: AlarmOpParam = AlarmOpParam(op = AlarmOperate.Add),
    val respMax: Int = 1,
    var onResult: ((AlarmOpCallback) -> Unit)? = null,
    var onFinish: ((stateCode: Int) -> Unit)? = null,
    override val timeout: Long = 8000L
) : ContinuedMessageTask(), TimeoutTime {

    // 命令发送标记
    private var cmdSent = false

    // 是否有单独的结果返回。
    private var hasResult = false

    private val TAG = "SchedulerRegisterTask"
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Only notifications whose source address equals unicastAddress are handled; returning
        // false marks any other event as not consumed.
        if (notificationEvent.notificationInfo.srcAdr != unicastAddress) return false
        when (notificationEvent.type) {
            "com.telink.sig.mesh.EVENT_TYPE_SCHEDULER_STATUS" -> {
                handleComplete(notificationEvent)
                return true
            }

            else -> {
                return false
            }
        }
    }

    private fun handleComplete(notificationEvent: NotificationEvent) {
        // The parsed status is not inspected, so any scheduler status from this node counts as
        // success. hasResult must be set before completing, or onComplete would skip onResult.
        SchedulerNotificationParser.create().parse(notificationEvent.rawData)
        hasResult = true
        onCompleteWithState()
    }

    override fun run() {
        // When the task is not available nothing is sent and cmdSent stays false.
        if (!available) return
        val registerParam = Scheduler.Builder()
            .setIndex(param.alarmData?.index?.toByte() ?: 0)
            .setYear(100)
            .setMonth(
                (if (param.alarmData?.month == 0) 0xFFF else param.alarmData?.month)?.toShort() ?: 0
            )
            .setDay(param.alarmData?.day?.toByte() ?: 0)
            .setHour(param.alarmData?.hour?.toByte() ?: 0)
            .setMinute(param.alarmData?.minute?.toByte() ?: 0)
            .setSecond(0)
            .setWeek(
                when {
                    // weekDay takes priority over weekDayList unless it is 0. If alarmData is
                    // null, weekDay is null, which is != 0, so this branch yields null and the ?:
                    // below turns it into 0. Example: weekDay 0 with a non-null list uses the
                    // OR-ed flags of that list.
                    param.alarmData?.weekDay != 0 -> {
                        param.alarmData?.weekDay
                    }
                    param.alarmData?.weekDayList != null -> {
                        param.alarmData?.weekDayList?.toWeekDayFlag()
                    }
                    else -> 0
                }?.toByte() ?: 0
            )
            .setAction(
                when (param.alarmData?.action) {
                    // The action string is compared with enum names; a null or unknown action
                    // falls into the else value.
                    AlarmAction.ON.name -> {
                        0x01
                    }
                    AlarmAction.OFF.name -> {
                        0x00
                    }
                    AlarmAction.SCENE.name -> {
                        0x02
                    }
                    else -> {
                        0xF
                    }
                }.toByte()
            )
            .setTransTime(DataBuilder.getByteTransitionTime(500))
            .setSceneId((param.alarmData?.sceneId ?: 0).toShort())
            .build()
        logd(
            TAG,
            "run scheduler: year:${registerParam.register.year} month:${registerParam.register.month} day:${registerParam.register.day} week:${registerParam.register.week}" +
                    " hour:${registerParam.register.hour} minute:${registerParam.register.minute} action:${registerParam.register.action}" +
                    " scene:${registerParam.register.sceneId} index:${registerParam.index.toInt()}"
        )
        val byte0 = registerParam.registerParam0
        val byte1 = registerParam.registerParam1
        // The return value becomes cmdSent; when it is false, the next COMPLETE or IDLE state
        // makes onCommandState call run again.
        cmdSent = SigMeshBasic.cmdSetScheduler(
            unicastAddress,
            respMax,
            byte0,
            byte1,
            1
        )
    }


    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // A retry happens only while nothing has been sent and the task is not finished; any other
        // state is ignored. super runs first, so the base handling of the state comes before the
        // retry.
        val shouldRetry = (state == CommandState.COMPLETE || state == CommandState.IDLE)
        if (!cmdSent && !finished && shouldRetry) run()
    }


    // -----命令执行完成， 任务终止-------
    // 状态码返回，完成码等其他状态码

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        // Completion is ignored once the task has finished, so the callbacks fire at most once per
        // completion path.
        if (finished) return
        // onResult fires only when a status was received; otherwise only onFinish is called.
        // hasResult is then cleared.
        if (hasResult) {
            onResult?.invoke(AlarmOpCallback(param.op, Result.SUCCESS, param.alarmData))
            hasResult = false
        }

        // A null obj, or one that is not a FinishStates, is reported with FinishStates.Finish's
        // code.
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)

        super.onComplete(obj)
    }
}
