/*
 * Follows the same flow as ConfigStatusReportBlock, but the model list is fixed to both
 * VendorModel entries instead of coming from StatusPubSetData.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.MeshInfo
import com.telbevan.iot.ext.sigmesh.common.VendorModel
import com.telbevan.iot.ext.sigmesh.task.ConfigStatusReportTask
import com.telbevan.iot.ext.sigmesh.utils.logd

/**
 * 设置私有状态发布的委托类
 */
internal class DefaultRemoteStatusPubSetBlock(
    val delegate: ProvisionerDelegate,
    private val device: DeviceListBean,
    private val  mesh: MeshInfo
) : (() -> Unit) -> Unit {

    override fun invoke(cb: () -> Unit) {
        // The period list holds a single 0 while two model IDs are given, and the caller's cb runs
        // only from the task's finish callback, after the log line.
        ConfigStatusReportTask(
            device.idInt!!,
            65535, // 默认发布地址
            listOf(VendorModel.VENDOR_MODEL_LIGHT_S.modelId,VendorModel.VENDOR_MODEL_LIGHT_C.modelId),
            listOf(0),
            null,
            mesh.appKeyIndex,
            {
            },
            {
                logd(delegate.TAG, "defaultRemoteStatusPubSetBlock ConfigStatusReportTask finish")
                cb()
            }).run()
    }
}
