/*
 * Pushes a device list, with up to four scene ids per panel, to one node as a single vendor
 * message and waits for its reply. run packs the payload, and onCommandState reruns it on COMPLETE
 * or IDLE until a send succeeds. Replies are filtered by vendor flag, opcode and source and
 * checked by handleComplete. onComplete then fires the callbacks and clears them.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.CommandState
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.api.itask.TimeoutTime
import com.telbevan.iot.ext.sigmesh.common.CommandBuilder
import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.event.NotificationEvent

class SyncPanelAndLightToDevicetTask(
    private val deviceIdInt: Int,
    private val devices: List<DeviceListBean>,
    private var onResult: (()->Unit)? = null,
    private var onFinish: ((Int)->Unit)?=null,
    override val timeout: Long = 3000
) : ContinuedMessageTask(),
    TimeoutTime {
    private val TAG = "SyncPanelAndLightToDevicetTask"
    private var cmdSent = false

    private val resultSceneIdList = mutableListOf<Int>()
    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        if (!notificationEvent.notificationInfo.isVendor) {
            return false
        }
        logd(TAG, "onMessageEvent param:${notificationEvent.notificationInfo.params.joinToString(transform = { String.format("%02x",it)})} src:${notificationEvent.notificationInfo.srcAdr}")
        if (notificationEvent.notificationInfo.opcode != 0x0211C6) {
            return false
        }
        if (notificationEvent.notificationInfo.srcAdr != deviceIdInt) {
            return false
        }
        // The message counts as handled once opcode and source match, even if handleComplete then
        // ignores its contents.
        handleComplete(notificationEvent.notificationInfo.params)
        return true
    }

    override fun run() {
        if (!available) return

        val buf = mutableListOf<Byte>()
        // Each entry starts with modelId high byte first and id low byte first, and a missing
        // modelId or id becomes 0.
        devices.forEach {
            val modelId = it.deviceInfo?.modelId ?: 0
            val id = it.idInt ?: 0
            buf.add(high(modelId).toByte())
            buf.add(low(modelId).toByte())
            buf.add(low(id).toByte())
            buf.add(high(id).toByte())
            if (it.type == DeviceType.PANEL.name) {
                var count=0
                // return@forEach only skips the current item, so once four scenes are taken, later
                // ones are passed over rather than ending the loop.
                it.subList?.forEach {
                    if(count==4){
                        return@forEach
                    }
                    if(it.type == DeviceType.SCENE.name){
                        val i = it.idInt ?: 0
                        buf.add(low(i).toByte())
                        buf.add(high(i).toByte())
                        count++
                    }
                }
                // Pads with zero pairs so every panel carries exactly four slots. A panel with one
                // scene gets one id pair plus three zero pairs, so its entry is 4 + 8 = 12 bytes,
                // while a non-panel device takes 4.
                for (i in 0..3) {
                    if(count==4){
                        continue
                    }
                    buf.add(0)
                    buf.add(0)
                    count++
                }
            }
        }
        // The length byte counts the device-count byte plus the packed entries, and toByte keeps
        // only the low eight bits of both.
        val data = CommandBuilder.build(
            dstAddress = deviceIdInt, opCode = 0x0211C6, param = byteArrayOf(
                0xc4.toByte(), 0x01, 0x00, 0x05, (buf.size + 1).toByte(), devices.size.toByte(), *buf.toByteArray()
            )
        )
        cmdSent = SigMeshBasic.sendOpByINI(data)
    }

    override fun onCommandState(state: CommandState) {
        super.onCommandState(state)

        if (!cmdSent && !finished) {
            if (state == CommandState.COMPLETE || state == CommandState.IDLE) {
                run()
            }
        }
    }

    private fun handleComplete(bytes: ByteArray) {
        logd(TAG,"handleComplete bytes:${bytes.size}")
        if(bytes.size<2){
            return
        }
        val data = bytes.toMutableList()
        // The first byte is read unsigned and must lie between 1 and the number of bytes after it.
        // For params 01 05 it is 1 and type 05 is accepted, while 03 05 is dropped.
        val len = data.first().toInt().and(0xff)
        logd(TAG,"handleComplete len:$len ")
        if(len <1 || len >data.size-1){
            return
        }
        val type = data[1].toInt().and(0xff)
        logd(TAG,"handleComplete len:$len type:${type}")
        if(type !=0x05){
            return
        }
        onCompleteWithState(FinishStates.Finish)
    }

    private fun onCompleteWithState(state:FinishStates=FinishStates.Finish){
        onComplete(state)
    }
    override fun onComplete(obj: Any?) {
        if(finished){
            return
        }
        // onResult runs only for a Finish result with a non-empty device list. onFinish gets the
        // state, or Finish when obj is not a FinishStates. Clearing both before super keeps them
        // from firing twice.
        if(!devices.isEmpty() && obj == FinishStates.Finish){
            onResult?.invoke()
        }
        onFinish?.invoke((obj as? FinishStates ?:FinishStates.Finish).state)
        onResult = null
        onFinish = null

        super.onComplete(obj)
    }

}
