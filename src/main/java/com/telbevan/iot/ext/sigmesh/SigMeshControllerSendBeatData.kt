/*
 * Sends beat data to a mesh device as a VendorMusicDataTask addressed to its numeric id, and
 * onResult receives deviceId on success.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.task.VendorMusicDataTask

fun SigMeshController.sendBeatData(
    device: DeviceListBean,
    onFinish: ((Int) -> Unit)?,
    extParam: Map<String, Any?>,
    onResult: ((String) -> Unit)?,
    deviceId: String
) {
    val forwardAddress = device.idInt
    // A null id reports the error state before any task is built, so extParam is never read.
    if (forwardAddress == null) {
        onFinish?.invoke(FinishStates.Error.state)
        return
    }

    // extParam is passed through unchecked.
    runTask(
        VendorMusicDataTask(
            forwardAddress,
            extParam,
            { onResult?.invoke(deviceId) },
            onFinish
        )
    )
}
