/*
 * Packs eight audio amplitude levels into one vendor mesh message for a device and sends it. run
 * clamps the amplitudes, packs them six bits each into six bytes, and sends the message. A
 * successful send completes the task at once. If the send fails, cmdSent stays false and
 * onCommandState reruns run on COMPLETE or IDLE until a send succeeds or the task finishes.
 * onComplete calls onSuccess only after a sent command, then passes the finish state code to
 * onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.MusicMode
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.common.OpAddOns
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorMusicDataTask(
    private val deviceIdInt: Int,
    private val extParam: Map<String, Any?>,
    var onSuccess: ((deviceId: Int) -> Unit)? = null,
    var onFinish: ((statusCode: Int) -> Unit)? = null,
    override val timeout: Long = 2000,

) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false
    private val TAG = "VendorMusicDataTask"
    override fun run() {
        if (!available) {
            return
        }
        var mode = extParam["mode"] as? String
        // Only NORMAL mode builds and sends data, and a missing mode counts as NORMAL. Any other
        // mode leaves cmdSent false, so run does not complete the task.
        if (MusicMode.fromName(mode ?: "NORMAL") == MusicMode.NORMAL) {
            val gradientTime = extParam["gradientTime"] as? Number ?: 0
            var tempList: List<Number>
            try {
                tempList = extParam["amplitudeList"] as? List<Number> ?: listOf()
            } catch (e: Exception) {
                e.printStackTrace()
                tempList = listOf()
            }
            logd(TAG, "amplitudeList $tempList")
            // Values below 20 pass through, up to 63 are halved, larger ones are capped at 63
            val amplitudeList = tempList.map { value ->
                when {
                    value.toInt() < 20 -> value.toInt()
                    value.toInt() <= 63 -> value.toInt() / 2
                    else -> 63
                }
            }

            // With fewer than eight amplitudes the indexing throws, the catch below swallows it,
            // and nothing is sent.
            try {
                // Each mapped value fits in six bits, so eight values fill 48 bits, or six bytes.
                // param1 holds a0 shifted left two bits plus the top two bits of a1. param2 holds
                // the low four bits of a1 and the top four bits of a2. param3 holds the low two
                // bits of a2 and all of a3. For example, a0=10 and a1=20 give param1 = 40 + 1 =
                // 41.
                val param1 = amplitudeList[0] * 4 + amplitudeList[1] / 16
                val param2 = (amplitudeList[1] % 16) * 16 + amplitudeList[2] / 4
                val param3 = (amplitudeList[2] % 4) * 64 + amplitudeList[3]
                val param4 = amplitudeList[4] * 4 + amplitudeList[5] / 16
                val param5 = (amplitudeList[5] % 16) * 16 + amplitudeList[6] / 4
                val param6 = (amplitudeList[6] % 4) * 64 + amplitudeList[7]

                // The fourth header byte, 0x07, matches the seven bytes that follow it: the sub-op
                // and six packed params.
                val cmd = CommandBuilder.build(
                    0, 0, 0, 0, deviceIdInt, 0x211CD,
                    byteArrayOf(0xC4.toByte(), 0x01, 0x00, 0x07, OpAddOns.MusicMode.MUSIC_DATA.toByte())
                            + intArrayOf(param1, param2, param3, param4, param5, param6).map { it.toByte() }
                )
                cmdSent = SigMeshBasic.sendOpByINI(cmd)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (cmdSent) {
            onCompleteWithState(FinishStates.Finish)
        }
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)
        if (!cmdSent && !finished && (state == CommandState.COMPLETE || state == CommandState.IDLE)) {
            run()
        }
    }

    private fun onCompleteWithState(state: FinishStates) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        if (cmdSent) onSuccess?.invoke(deviceIdInt)
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish).state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
