/*
 * Sends one vendor message to a device carrying a maximum index plus start and end colors, each
 * read from a map as hue, saturation and lightness. run reads the six color values, packs them
 * after the header and sends. A successful send completes the task at once. A failed send leaves
 * cmdSent false, so onCommandState reruns run on COMPLETE or IDLE until it succeeds or the task
 * finishes. onComplete calls onSuccess only after a sent command and passes the finish state code
 * to onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class VendorMusicMaxIndexAndColorSetTask(
    private val deviceIdInt: Int,
    private val maxIndex: Int = 0,
    private val startColor: Map<String, Any>,
    private val endColor: Map<String, Any>,
    var onSuccess: ((deviceId: Int) -> Unit)? = null,
    var onFinish: ((statusCode: Int) -> Unit)? = null,
    override val timeout: Long = 2000,

    ) : ContinuedMessageTask(), TimeoutTime {

    private var cmdSent = false
    private val TAG = "VendorMusicMaxIndexTask"
    override fun run() {
        if (!available) {
            return
        }
        // Absent or non-numeric color entries default to 0.
        val startHue = startColor["hue"] as? Number ?: 0
        val startSaturation = startColor["saturation"] as? Number ?: 0
        val startLightness = startColor["lightness"] as? Number ?: 0

        val endHue = endColor["hue"] as? Number ?: 0
        val endSaturation = endColor["saturation"] as? Number ?: 0
        val endLightness = endColor["lightness"] as? Number ?: 0

        // The fourth byte, 8, matches the eight bytes after it. Each color component keeps only
        // its low eight bits through and 0xFF, so a hue of 300 is sent as 44. toByte truncates
        // maxIndex the same way.
        var cmd =
            CommandBuilder.build(
                0x00, 0x00, 0x00, 0x00, deviceIdInt, 0x211CC,
                byteArrayOf(
                    0xC4.toByte(),
                    1,
                    0,
                    8,
                    0x12,
                    maxIndex.toByte(),
                    (startHue.toInt() and 0xFF).toByte(),
                    (startSaturation.toInt() and 0xFF).toByte(),
                    (startLightness.toInt() and 0xFF).toByte(),
                    (endHue.toInt() and 0xFF).toByte(),
                    (endSaturation.toInt() and 0xFF).toByte(),
                    (endLightness.toInt() and 0xFF).toByte(),
                )
            )
        cmdSent = SigMeshBasic.sendOpByINI(cmd)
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
