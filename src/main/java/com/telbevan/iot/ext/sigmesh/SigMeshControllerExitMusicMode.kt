/*
 * Takes a mesh device out of music mode with the same VendorMusicEnterTask used to enter it, its
 * flag set to false, addressed to the device's numeric id.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.task.VendorMusicEnterTask

fun SigMeshController.exitMusicMode(
    device: DeviceListBean,
    onFinish: ((Int) -> Unit)?,
    onResult: ((String) -> Unit)?,
    deviceId: String
) {
    val forwardAddress = device.idInt
    if (forwardAddress == null) {
        onFinish?.invoke(FinishStates.Error.state)
        return
    }

    // onResult gets deviceId only through the task's success callback.
    runTask(
        VendorMusicEnterTask(
            forwardAddress,
            false,
            { onResult?.invoke(deviceId) },
            onFinish
        )
    )
}
