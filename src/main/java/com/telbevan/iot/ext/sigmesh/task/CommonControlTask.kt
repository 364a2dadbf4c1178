/*
 * A base for tasks that send one mesh command to a unicast address and finish on the first reply
 * with the expected opcode from that address. Subclasses supply the address, the opcodes and the
 * parameters, and buildFullCommand packs them through CommandBuilder. If respOpCode is -1, run()
 * reports success and completes right after sending. Otherwise it waits for a reply or for another
 * caller of onComplete.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.FullCommandBuilder
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

abstract class CommonControlTask (
    open val retryCount: Int = 0,
    open val responseMax: Int = 0,
    onSuccess: ((Int) -> Unit)? = null,
    var onFinish: ((state: Int) -> Unit?)? = null,
    override val timeout: Long = 5000
) : ContinuedMessageTask(),TimeoutTime, FullCommandBuilder {
    private val TAG = CommonControlTask::class.java.simpleName
    var onResult = onSuccess
    private var cmdSent: Boolean = false
    /**
     * Stays 0 until a matching reply sets it to the sender's address, and onComplete uses that to
     * tell a confirmed result from a bare completion.
     */
    private var resultId:Int?= 0

    abstract val destAddress: Int
    abstract val respOpCode: Int
    abstract val opCode: Int
    abstract val param: ByteArray?

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        // Addresses at 0xC000 and above never match, so tasks sent to those addresses end only
        // through some other completion path.
        if (destAddress >= 0xC000) {
            return false
        }
        // 判断是不是期望的回包
        if(notificationEvent.notificationInfo.opcode != respOpCode) {
            return false
        }
        // 这个回包是不是自己的
        if (notificationEvent.notificationInfo.srcAdr != destAddress) {
            return false
        }

        resultId = notificationEvent.notificationInfo.srcAdr
        this.onComplete(FinishStates.Finish)
        return true
    }

    fun generateTid(): Byte {
        // Math.random()*255 lies in [0, 255), so the value is 0 to 254.
        return ((Math.random()*255).toInt() and  0xff).toByte()
    }

    override fun run() {
        if (!available) {
            return
        }
        val cmd = buildFullCommand()
        logd(TAG, "send data:${cmd.contentToString()} ")
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
        // 如果没有回复消息的指令，需要立即结束
        if (respOpCode == -1) {
            onResult?.invoke(destAddress)
            // Clearing onResult here keeps onComplete from reporting the same address a second
            // time.
            this.onResult = null
            this.onComplete()
        }
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished) {
            when (state) {
                CommandState.COMPLETE, CommandState.IDLE -> {
                    run()
                }
                else -> {
                }
            }
        }
    }

    override fun onComplete(state: Any?) {
        if (finished) {
            return
        }
        // 回调
        if (resultId == null || resultId != 0) {
            onResult?.invoke(resultId!!)
            this.onResult = null
        }
        // 终止
        onFinish?.invoke((state as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(state)
    }

    override fun buildFullCommand(): ByteArray {
        // 构建指令
        return CommandBuilder.build(
            dstAddress = destAddress,
            opCode = opCode,
            retryCount = retryCount,
            responseMax = responseMax,
            param = param ?: byteArrayOf(),
        )
    }

}
