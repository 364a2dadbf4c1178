/*
 * Starts a ConfigStatusReportTask for the device's idInt, using the model and period lists from
 * statusPubSetData and the mesh's appKeyIndex.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.StatusPubSetData
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.common.MeshInfo
import com.telbevan.iot.ext.sigmesh.task.ConfigStatusReportTask
import com.telbevan.iot.ext.sigmesh.utils.logd

/**
 * 配置状态报告的委托类
 */
internal class ConfigStatusReportBlock(
    val delegate: ProvisionerDelegate, // 设备入网Provision代理类
    private val device: DeviceListBean,
    private val  statusPubSetData: StatusPubSetData, // 状态发布/设置数据
    private val  mesh: MeshInfo // MeshInfo模型
) : (() -> Unit) -> Unit {
 
    override fun invoke(cb: () -> Unit) {
        ConfigStatusReportTask(
            device.idInt!!,
            65535, // 默认发布地址
            statusPubSetData.modelIdList,
            statusPubSetData.periodList,
            null,
            mesh.appKeyIndex,
            {
            },
            {
                logd(delegate.TAG, "ConfigStatusReportTask finish")
                // cb is called only from the task's second callback, after the finish log, so a
                // caller chained on this block continues only when the task invokes it; the first
                // callback does nothing.
                cb()
            }).run()
    }
}
