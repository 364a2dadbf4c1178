/*
 * Feeds mesh network settings and device nodes into the shared Telink mesh context, running each
 * job on a background thread. init builds provisioning data from the network key and IV values,
 * then sets the local address and app key before calling onSuccess. syncDevices keeps only real
 * device types; its first non-empty call passes all converted nodes to reattachNodes, and later
 * calls add nodes one at a time.
 */
package com.telbevan.iot.ext.sigmesh.common

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.TelinkSigMeshContext
import com.telink.sig.mesh.light.ProvisionDataGenerator
import com.telink.sig.mesh.util.Arrays
import org.jetbrains.anko.doAsync
import java.util.concurrent.atomic.AtomicBoolean

class MeshSDKDeviceBridge {

    private val TAG = "MeshSDKDeviceBridge"

    private val telinkSigMeshContext: TelinkSigMeshContext by lazy {
        TelinkSigMeshContext.getInstance()
    }

    /**
     * Becomes true after the first non-empty sync, which moves later syncs from the reattach path
     * to per-node adds.
     */
    private val firstSynchronized = AtomicBoolean(false)

    fun init(meshInfo: MeshInfo, localAddress: Int, onSuccess: () -> Unit) {
        doAsync {
            val provisionData = ProvisionDataGenerator.getProvisionData(
                meshInfo.netKey,
                meshInfo.netKeyIndex,
                meshInfo.ivUpdateFlag,
                meshInfo.ivIndex,
                localAddress
            )
            telinkSigMeshContext.meshService?.meshProvisionParSetDir(
                provisionData,
                provisionData.size
            )
            logd(TAG, "mesh init localAddress:$localAddress")
            telinkSigMeshContext.meshService?.setLocalAddress(localAddress)
            telinkSigMeshContext.meshService?.resetAppKey(
                meshInfo.appKeyIndex,
                meshInfo.netKeyIndex,
                meshInfo.appKey
            )
            // Runs on the background thread, and also when meshService is null, because the calls
            // above are then skipped.
            onSuccess.invoke()
        }
    }

    fun syncDevices(list: List<DeviceListBean>) {
        logd(TAG, "syncDevices list:${list.size}")
        doAsync {
            try {
                val realDeviceList = ArrayList<DeviceListBean>()
                list.forEach {
                    if (DeviceType.isRealDeviceType(it.type)) {
                        realDeviceList.add(it)
                    }
                }

                logd(TAG, "syncDevices realDeviceList:${realDeviceList.size}")
                // An empty result leaves firstSynchronized false, so the next non-empty list still
                // takes the reattach path.
                if (realDeviceList.isEmpty()) {
                    return@doAsync
                }

                if (!firstSynchronized.get()) {
                    firstSynchronized.set(true)

                    val nodeInfoList = realDeviceList.map {
                        // Devices without a node are dropped, so three devices with one null node
                        // give two entries.
                        it.node?.let { node -> NodeConverter.convertNodeToNodeInfo(node).toVCNodeInfo() }
                    }.filterNotNull()
                    logd(TAG, "syncDevices reattachNodes:")
                    telinkSigMeshContext.meshService?.reattachNodes(nodeInfoList.toTypedArray())
                } else {

                    realDeviceList.forEach {
                        // Skips devices that lack idInt or node; the Int value of idInt goes with
                        // the node bytes to addNodeInfo.
                        val intValue = it.idInt?.toInt() ?: return@forEach
                        val nodeInfo = it.node?.let { node -> NodeConverter.convertNodeToNodeInfo(node).toVCNodeInfo() } ?: return@forEach
                        telinkSigMeshContext.meshService?.addNodeInfo(intValue, nodeInfo)
                        logd(TAG, "syncDevices node:${Arrays.bytesToHexString(nodeInfo, "")}")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
