/*
 * Switches a device on or off: the address of its on/off element is found off the caller's thread,
 * a SetOnOffTask is built with the device's command parameters, and callbacks report the outcome.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.OnOffParam
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.findOnOffElementAddress
import com.telbevan.iot.ext.sigmesh.task.SetOnOffTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SigMeshController.setOnOff(
    device: DeviceListBean,
    on: Boolean,
    deviceId: String,
    onResult: ((String) -> Unit)?,
    onFinish: ((Int) -> Unit)?,
    onOffParam: OnOffParam?
) {
    // Runs the element lookup on the Default dispatcher; a null address ends the call with Error
    // before any task is built.
    val packet = withContext(Dispatchers.Default) {
        findOnOffElementAddress(device)
    } ?: run {
        onFinish?.invoke(FinishStates.Error.state)
        return
    }

    // getCommandParam currently yields responseMax 0 and retryCount 0 for every device.
    val commandParam = getCommandParam(device)
    runTask(
        task = SetOnOffTask(
            dstAddress = packet,
            on = on,
            retryCount = commandParam.retryCount,
            responseMax = commandParam.responseMax,
            onSuccess = {
                onResult?.invoke(deviceId)
                //若要求先行改变状态，则在任务成功时直接更新本地状态
                if (onOffParam?.changeStatusBeforehand == true) {
                    // If states is null the local update is skipped silently, though onResult has
                    // already fired.
                    device.states?.on = on
                }

            },
            onFinish = onFinish
        )
    )
}
