/*
 * Sends a vendor music-location message to one mesh device: its integer id is the destination,
 * runTask runs a VendorMusicLocationSetTask, and on success onResult gets back the caller's
 * deviceId string.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.task.VendorMusicLocationSetTask
import com.telbevan.iot.ext.sigmesh.utils.logd

internal suspend fun SigMeshController.setMusicModeLocation(
    device: DeviceListBean,
    coordinate: Map<String, Any>,
    deviceId: String,
    onResult: ((String) -> Unit)?,
    onFinish: ((Int) -> Unit)?
) {
    logd(TAG, "setMusicModeLocation device:$device ")

    // Without an integer id the device cannot be addressed, so the call reports Error and runs no
    // task.
    val packet = device.idInt ?: run {
        onFinish?.invoke(FinishStates.Error.state)
        return
    }

    runTask(
        task = VendorMusicLocationSetTask(
            deviceIdInt = packet,
            coordinate = coordinate,
            onSuccess = {
                onResult?.invoke(
                    deviceId
                )
            },
            onFinish = onFinish
        )
    )

}
