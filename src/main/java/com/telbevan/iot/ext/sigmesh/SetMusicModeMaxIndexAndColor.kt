package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.ext.sigmesh.task.VendorMusicMaxIndexAndColorSetTask

/**
 * maxIndex is truncated by toInt(), so 3.7 becomes 3. onResult gets an empty string because there
 * is no single target device.
 */
internal suspend fun SigMeshController.setMusicModeMaxIndexAndColor(
    maxIndex: Number,
    startColor: Map<String, Int>,
    endColor: Map<String, Int>,
    onResult: ((String) -> Unit)?,
    onFinish: ((Int) -> Unit)?
) {
    // 0xFFFF: sent to all nodes
    runTask(
        task = VendorMusicMaxIndexAndColorSetTask(
            unicastAddress = 0xFFFF,
            max = maxIndex.toInt(),
            color1 = startColor,
            color2 = endColor,
            onTaskCompleted = {
                onResult?.invoke(
                    ""
                )
            },
            onTaskFailed = onFinish
        )
    )

}
