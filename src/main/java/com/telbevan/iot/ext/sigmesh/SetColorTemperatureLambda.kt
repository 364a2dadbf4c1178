/*
 * Sends a color temperature to one device. It finds the CTL temperature element address off the
 * caller's dispatcher, takes retryCount and responseMax from the controller for this device, and
 * starts a SetColorTemperatureTask through runTask.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.CommonParam
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.findCTLTempElementAddress
import com.telbevan.iot.ext.sigmesh.task.SetColorTemperatureTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetColorTemperatureLambda(
    private val device: DeviceListBean,
    private val controller: SigMeshController,
    private val onFinish: ((Int) -> Unit)?,
    private val colorTemperature: Int,
    private val onResult: ((String) -> Unit)?,
    private val deviceId: String,
    private val param: CommonParam?,
) {
    suspend operator fun invoke() {
        val ctlTempElementAddress = withContext(Dispatchers.Default) {
            device.findCTLTempElementAddress()
        } ?: let {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }

        val commandParam = controller.getCommandParam(device)

        val setColorTemperatureTask = SetColorTemperatureTask(
            dstAddress = ctlTempElementAddress,
            colorTemperature = colorTemperature,
            retryCount = commandParam.retryCount,
            responseMax = commandParam.responseMax,
            onSuccess = {
                onResult?.invoke(deviceId)
                if (param?.changeStatusBeforehand == true) {
                    // After onResult reports deviceId, the cached temperature is set only if param
                    // asks for it. A null param counts as false.
                    device.states?.color?.temperature = colorTemperature
                }
            },
            onFinish = onFinish,
        )

        runTask(setColorTemperatureTask)
    }
}
