package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.common.OpCodes
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

/**
 * Vendor SCENE sub-operation 0x01: activates sceneId on deviceIdInt (0xFFFF: all nodes) with
 * parameters. Every Number in extraParam except the "updateParam" flag is sent as one byte, keys
 * in alphabetical order. No reply is awaited: the task completes once the send is accepted.
 */
class VendorSceneParamTask(
    private val deviceIdInt: Int,
    private val sceneId: Int,
    private val extraParam: Map<String, Any>?,
    var onSuccess: ((deviceId: Int) -> Unit)? = null,
    var onFinish: ((code: Int) -> Unit)? = null,
    override val timeout: Long = 2000,
) : ContinuedMessageTask(), TimeoutTime {
    private val TAG = "VendorSceneParamTask"
    private var cmdSent = false

    override fun run() {
        if (!available) {
            return
        }
        val values = (extraParam ?: emptyMap()).filterKeys { it != "updateParam" }.toSortedMap().values
            .mapNotNull { (it as? Number)?.toInt()?.toByte() }
        val body = byteArrayOf(0x01, low(sceneId).toByte(), high(sceneId).toByte()) + values.toByteArray()
        val params = byteArrayOf(0xC4.toByte(), 0x01, 0x00, body.size.toByte()) + body
        val bs = CommandBuilder.build(
            dstAddress = deviceIdInt,
            opCode = OpCodes.VendorOpcodes.SCENE,
            param = params,
        )
        logd(TAG, "run send params : ${bs.joinToString { String.format("%02x", it) }}")
        cmdSent = SigMeshBasic.sendOpByINI(bs)
        if (cmdSent) {
            onCompleteWithState()
        }
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        // A failed send is retried when the command channel reports COMPLETE or IDLE.
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        if (cmdSent) {
            onSuccess?.invoke(deviceIdInt)
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }
}
