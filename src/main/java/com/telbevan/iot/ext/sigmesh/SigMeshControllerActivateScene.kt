/*
 * Recalls a scene on a mesh device: it resolves the device's scene element address, then runs a
 * SceneRecallTask whose success callback passes deviceId to onResult.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.findSceneElementAddress
import com.telbevan.iot.ext.sigmesh.task.SceneRecallTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SigMeshController.activateScene(
    device: DeviceListBean,
    onFinish: ((Int) -> Unit)?,
    onResult: ((String) -> Unit)?,
    deviceId: String
) {
    // The address lookup runs on Dispatchers.Default, and the function resumes on the caller's
    // context when the lookup is done.
    val address = withContext(Dispatchers.Default) {
        findSceneElementAddress(device)
    }
    // With no address, no task is started, onResult is never called and onFinish gets only the
    // error state.
    if (address == null) {
        onFinish?.invoke(FinishStates.Error.state)
        return
    }

    getCommandParam(device)
    runTask(
        SceneRecallTask(
            0xFFFF,
            address,
            { onResult?.invoke(deviceId) },
            onFinish
        )
    )
}
