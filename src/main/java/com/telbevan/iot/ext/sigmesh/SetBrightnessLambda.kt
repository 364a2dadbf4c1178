/*
 * Sends a brightness level to one device. It first finds the device's lightness element address,
 * then builds a SetBrightnessTask using the controller's retry and response limits, and hands the
 * task to runTask. Callers learn the outcome through onFinish, and on success also through
 * onResult with deviceId.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.CommonParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.findLightnessElementAddress
import com.telbevan.iot.ext.sigmesh.task.SetBrightnessTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetBrightnessLambda(
    private val device: DeviceListBean,
    private val controller: SigMeshController,
    private val onFinish: ((Int) -> Unit)?,
    private val brightness: Int,
    private val onResult: ((String) -> Unit)?,
    private val deviceId: String,
    private val param: CommonParam?,
) {
    suspend operator fun invoke() {
        // The address lookup runs on Dispatchers.Default. A null address ends invoke early and
        // sends FinishStates.Error.state to onFinish, so no task is built.
        val brightnessElementAddress = withContext(Dispatchers.Default) {
            device.findLightnessElementAddress()
        } ?: let {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }

        val commandParam = controller.getCommandParam(device)

        val setBrightnessTask = SetBrightnessTask(
            dstAddress = brightnessElementAddress,
            brightness = brightness,
            extParam = null,
            retryCount = commandParam.retryCount,
            responseMax = commandParam.responseMax,
            onSuccess = {
                onResult?.invoke(deviceId)
                if (param?.changeStatusBeforehand == true) {
                    // The cached brightness is overwritten only when param sets
                    // changeStatusBeforehand, and a null param counts as false. If states is null,
                    // nothing is written.
                    device.states?.brightness = brightness
                }
            },
            onFinish = onFinish,
        )

        runTask(setBrightnessTask)
    }
}
