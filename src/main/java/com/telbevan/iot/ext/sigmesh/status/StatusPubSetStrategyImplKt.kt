/*
 * Model lists read by StatusPubSetStrategyImpl for filtering and priority, plus a heartbeat period
 * constant.
 */
@file:JvmName("StatusPubSetStrategyImplKt")

package com.telbevan.iot.ext.sigmesh.status

import com.telink.sig.mesh.model.SigMeshModel

val priorityModels = arrayListOf(
    SigMeshModel.SIG_MD_G_ONOFF_S.modelId.toInt()
)
val statusModels = arrayListOf(
    SigMeshModel.SIG_MD_G_ONOFF_S.modelId.toInt()
)
/**
 * Underscores are ignored, so this is 10000.
 */
const val heartBeatPeriod =10_0_00
