/*
 * Sends one mesh command built from the constructor arguments and reports the outcome through
 * onResult and onFinish. run builds the bytes with CommandBuilder and sends them through
 * SigMeshBasic. When responseOpCode is -1 it reports the address and completes at once. Otherwise
 * it waits until onMessageEvent sees a reply whose opcode and source address match. onComplete is
 * the single exit; the finished flag guards it, and resultId decides whether onResult fires.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

/**
 * 发送特定消息给设备
 * @param address 目标设备地址
 * @param opCode 命令码
 * @param data 查询参数
 * @param responseOpCode 期望收到的响应命令码
 * @param retryCount 超时重试次数
 * @param responseMax 需要收到多少设备的响应
 * @param timeout 本任务自身超时间隔
 */
class TestSendCommandTask2(
    val address: Int,
    val opCode: Int,
    val data: ByteArray? = null,
    val responseOpCode: Int? = -1,
    val retryCount: Int = 0,
    val responseMax: Int = 0,
    var onResult: ((Int) -> Unit)? = null,
    var onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 5000,
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = "CommonControlTask"

    private var cmdSent = false
    /**
     * Starts at 0, so a task that ends without a matching reply never calls onResult from
     * onComplete.
     */
    private var resultId:Int? = 0

    override fun onCommandState(state: CommandState) {
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {

        // Any target address at or above 0xC000 never matches here, so such a task ends only
        // through timeout or the -1 path.
        if (address >= 0xC000) {
            return false
        }
        if (notificationEvent.notificationInfo.opcode != responseOpCode) {
            return false
        }
        if (notificationEvent.notificationInfo.srcAdr != address) {
            return false
        }

        // Setting this before completing lets onComplete pass the replying address to onResult.
        resultId = notificationEvent.notificationInfo.srcAdr
        onComplete(FinishStates.Finish)

        return true
    }

    override fun run() {

        val cmdBytes = CommandBuilder.build(
            CommandBuilder.OpcodeAdd.No,
            CommandBuilder.Rsp.No,
            this.retryCount,
            this.responseMax,
            address,
            opCode,
            this.data ?: byteArrayOf()
        )
        logd(TAG,"send data:${cmdBytes.contentToString()} ")
        cmdSent = SigMeshBasic.sendOpByINI(cmdBytes)
        // With the default -1 no reply is awaited; onResult is cleared after the call so
        // onComplete does not invoke it a second time.
        if (null != responseOpCode && responseOpCode == -1) {
            onResult?.invoke(address)
            onResult = null
            onComplete()
        }
    }

    override fun onComplete(obj: Any?) {
        if (finished) {
            return
        }

        // Example: after a reply from 0x0005 resultId is 5, so onResult(5) runs; left at 0 it is
        // skipped.
        if (null == resultId || resultId != 0) {
            onResult?.invoke(resultId!!)
            onResult = null
        }
        // Anything other than a FinishStates, including null, is reported as Finish's state.
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }


}
