/*
 * Broadcasts the music-mode maximum spectrum index and the start and end colours to every node in
 * one task; onResult receives an empty string because no single device is targeted.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.iot.ext.sigmesh.task.VendorMusicMaxIndexAndColorSetTask

/**
 * maxIndex may be any Number and is narrowed with toInt, so 7.9 becomes 7.
 */
internal suspend fun SigMeshController.setMusicModeMaxIndexAndColor(
    maxIndex: Number,
    startColor: Map<String, Any>,
    endColor: Map<String, Any>,
    onResult: ((String) -> Unit)?,
    onFinish: ((Int) -> Unit)?
) {
    // 0xFFFF: sent to all nodes
    runTask(
        task = VendorMusicMaxIndexAndColorSetTask(
            deviceIdInt = 0xFFFF,
            maxIndex = maxIndex.toInt(),
            startColor = startColor,
            endColor = endColor,
            onSuccess = {
                onResult?.invoke(
                    ""
                )
            },
            onFinish = onFinish
        )
    )

}
