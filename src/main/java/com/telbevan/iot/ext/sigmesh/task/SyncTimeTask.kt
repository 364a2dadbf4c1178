/*
 * Sends the current local time and zone offset to a mesh address and finishes as soon as the send
 * is accepted, without waiting for any reply. A rejected send is retried from onCommandState on
 * COMPLETE or IDLE.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent
import java.util.Calendar

class SyncTimeTask(
    val deviceIdInt: Int = 0xffff,
    override val timeout: Long = 3000
) : ContinuedMessageTask(), TimeoutTime {


    private var cmdSent = false
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
      return false
    }

    override fun run() {
        if (!available) return
        val cal = Calendar.getInstance()

        // The zone plus daylight offset in minutes becomes quarter hours biased by 64. UTC+8 gives
        // 480 minutes, 32, then 96, and UTC-5 gives -300, -20, then 44.
        val zoneOffset = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 1000 / 60
        val timezoneOffset = 64 + zoneOffset / 15
        // seconds since 2000-01-01 00:00:00 UTC
        val seconds = cal.timeInMillis /1000 - 946684800L

        logd("SyncTimeTask","timezoneOffset:$timezoneOffset")
        cmdSent = SigMeshBasic.cmdSetTime(deviceIdInt, 0, seconds, timezoneOffset)
        if (cmdSent) {
            onComplete()
        }
    }

    override var finished: Boolean = false

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)

        if (!cmdSent && !finished) {
            if (state == CommandState.COMPLETE || state == CommandState.IDLE) {
                run()
            }
        }

    }

    /**
     * Returns without reaching the base once finished is already true.
     */
    override fun onComplete(obj: Any?) {
        if(finished){
            return
        }
        super.onComplete(obj)
    }
}
