/*
 * Sends a color to one device in the same steps as the brightness path. It targets the HSL element
 * address instead, and builds a SetColorTask that carries both color and the ColorParam.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.ColorParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.findHSLElementAddress
import com.telbevan.iot.ext.sigmesh.task.SetColorTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetColorLambda(
    private val device: DeviceListBean,
    private val controller: SigMeshController,
    private val onFinish: ((Int) -> Unit)?,
    private val color: Int?,
    private val param: ColorParam?,
    private val onResult: ((String) -> Unit)?,
    private val deviceId: String,
) {
    suspend operator fun invoke() {
        val colorElementAddress = withContext(Dispatchers.Default) {
            device.findHSLElementAddress()
        } ?: let {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }

        val commandParam = controller.getCommandParam(device)

        val setColorTask = SetColorTask(
            dstAddress = colorElementAddress,
            color = color,
            colorParam = param,
            retryCount = commandParam.retryCount,
            responseMax = commandParam.responseMax,
            onSuccess = {
                onResult?.invoke(deviceId)
                if (param?.changeStatusBeforehand == true) {
                    // This runs after onResult. A null color is written as it is, and a null
                    // states or color object skips the write.
                    device.states?.color?.spectrumRGB = color
                }
            },
            onFinish = onFinish,
        )

        runTask(setColorTask)
    }
}
