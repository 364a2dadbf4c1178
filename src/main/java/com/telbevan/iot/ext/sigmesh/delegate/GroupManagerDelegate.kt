/*
 * Routes SIG Mesh group membership changes through the shared SigMeshManager and forwards every
 * other Manager call to it. addDeviceToGroup finds or builds a group entry and makes sure it has a
 * mesh group address. It then maps each requested device to its node address plus (element
 * address, model id) pairs, runs an AddDeviceToGroupTask, and merges the addresses that come back
 * into the group's subList. removeDeviceFromGroup maps devices the same way, runs a
 * RemoveDeviceFromGroupTask and removes the returned addresses from subList. Both need
 * manager.connected, report outcomes as onFinish codes, and pass the changed group entry to
 * onResult.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.Manager
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.NameBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.common.FeatureFlag
import com.telbevan.iot.ext.sigmesh.common.MeshAddressGenHelper
import com.telbevan.iot.ext.sigmesh.common.MeshAddressGenStrategies
import com.telbevan.iot.ext.sigmesh.common.VendorModel
import com.telbevan.iot.ext.sigmesh.common.findElementAddress
import com.telbevan.iot.ext.sigmesh.common.groupAddressRange
import com.telbevan.iot.ext.sigmesh.task.AddDeviceToGroupTask
import com.telbevan.iot.ext.sigmesh.task.RemoveDeviceFromGroupTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.library.utils.StringUtils
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import com.telink.sig.mesh.model.SigMeshModel

class GroupManagerDelegate(private val manager: SigMeshManager) : Manager by manager {
    private val TAG = "GroupManagerDelegate"
    /**
     * Per-device cap on how many groups a device may join, used only when manager.baseInfo has no
     * numeric maxGroupSubCount.
     */
    private val MAX_IN_GROUP_COUNT = 8

    override fun addDeviceToGroup(
        deviceIds: List<String>,
        groupId: String?,
        extraInfo: Map<String, Any>?,
        onResult: ((group: DeviceListBean) -> Unit)?,
        onFinish: ((code: Int) -> Unit)?
    ) {
        logd(TAG, "addDeviceToGroup groupId:${groupId} deviceIds:${deviceIds.toTypedArray().contentToString()}")

        // Checked first, so a disconnected call neither allocates an address nor changes any group
        // entry.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        var group = manager.deviceList.find {
            it.deviceId == groupId
        }
        // When no entry matches groupId, a new bean is built locally with a random 16-character id
        // and an address that MeshAddressGenHelper picks within groupAddressRange, given the
        // existing group entries.
        if (group == null) {
            val groupDevList = manager.deviceList.filter {
                DeviceType.fromName(it.type) == DeviceType.GROUP
            }
            val groupIdDec = MeshAddressGenHelper.with(groupDevList)
                .inRange(groupAddressRange)
                .useStrategy(MeshAddressGenStrategies.ReuseRandom)
                .requestNext()

            if (groupIdDec == null) {
                onFinish?.invoke(FinishStates.NoEnoughAddress.state)
                return
            }
            val newGroupId = StringUtils.randomString(16)

            group = DeviceListBean(
                //设备id
                newGroupId,
                idInt = groupIdDec,
                type = DeviceType.GROUP.name,
                subList = mutableListOf(),
                networkFlags = NetFlag.addFlags(0, NetFlag.SIGMESH.flag)
            )
        } else {
            // Adds the SIG Mesh flag to an existing entry and keeps its other network flags.
            group.networkFlags = NetFlag.addFlags(group.networkFlags, NetFlag.SIGMESH.flag)
        }
        var modelIdList: ArrayList<Int>? = null
        // Each extraInfo key is parsed on its own, and a value of the wrong type is printed and
        // skipped instead of ending the call. A valid groupAddress replaces the group's address,
        // even one generated just above.
        if (extraInfo != null) {
            if (extraInfo.containsKey("groupAddress")) {
                try {
                    group.idInt = extraInfo["groupAddress"] as Int
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (extraInfo.containsKey("modelIdList")) {
                try {
                    val _modelIdList: List<Int> =
                        extraInfo["modelIdList"] as List<Int>
                    modelIdList = ArrayList(_modelIdList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (extraInfo.containsKey("modelId")) {
                try {
                    val modelId = extraInfo["modelId"] as Int
                    if (modelIdList == null) {
                        arrayListOf(modelId)
                    } else {
                        modelIdList.add(modelId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (extraInfo.containsKey("modelElementAddr")) {
                try {
                    val extElement = extraInfo["modelElementAddr"] as Int
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Reached when an existing entry has no address and extraInfo gave none; it uses the same
        // allocation as for a new group.
        if (group.idInt == null) {
            //需要生成
            val groupDevList = manager.deviceList.filter {
                DeviceType.fromName(it.type) == DeviceType.GROUP
            }
            val groupIdDec = MeshAddressGenHelper.with(groupDevList)
                .useStrategy(MeshAddressGenStrategies.ReuseRandom)
                .inRange(groupAddressRange)
                .requestNext()
            if (groupIdDec == null) {
                onFinish?.invoke(FinishStates.NoEnoughAddress.state)
                return
            }
            group.idInt = groupIdDec
        }

        if (group.idInt == null) {
            onFinish?.invoke(FinishStates.NoEnoughAddress.state)
            return
        }
        // A name that is already set is kept. Otherwise a String "name" in extraInfo is used, else
        // the text "GROUP " followed by the deviceId.
        if (group.name == null) {
            val groupName =
                if (extraInfo != null && extraInfo.containsKey("name") && extraInfo["name"] is String) {
                    extraInfo["name"] as String
                } else {
                    "${DeviceType.GROUP.name} ${group.deviceId}"
                }
            // 初始化群名称
            group.name = NameBean(name = groupName)
        }
        // Used only to count how many groups each device already belongs to.
        val groups = manager.deviceList.filter {
            it.type == DeviceType.GROUP.name
        }
        var groupReachLimitation = false

        // Model ids used for devices without shared subscription: the library's default
        // subscription models plus the vendor light server model.
        val defMeshSubModels = SigMeshBasic.defaultSubModels
        val defModelIds = defMeshSubModels.map { it.toInt() }.toMutableList().apply {
            add(VendorModel.VENDOR_MODEL_LIGHT_S.modelId)
        }
        // Returns (node address, list of (element address, model id)). A device with shared
        // subscription gets one pair: its node address with the generic OnOff server model. For
        // any other device, each default model gets a pair only if findElementAddress finds an
        // element for it, and models with no element are dropped. Callers remove devices with a
        // null idInt before calling, so the !! assertions hold.
        val deviceModelMapping = { device: DeviceListBean ->
            if (FeatureFlag.isShareSubscriptionSupported(device.featureFlag)) {
                //设备支持 share subscription
                Pair(
                    device.idInt!!,
                    listOf(
                        Pair(
                            device.idInt!!,
                            SigMeshModel.SIG_MD_G_ONOFF_S.modelId
                        )
                    )
                )
            } else {
                Pair(
                    device.idInt!!,
                    defModelIds.mapNotNull {  modelId->
                        val ele = findElementAddress(device, modelId)
                        if (ele != null) Pair(ele, modelId) else null
                    })
            }
        }
        // For example, a baseInfo value of 16L gives 16, while a missing value or the string "16"
        // gives 8.
        val maxGroupSubCount =
            if (manager.baseInfo.containsKey("maxGroupSubCount")
                && manager.baseInfo["maxGroupSubCount"] is Number
            ) (manager.baseInfo["maxGroupSubCount"] as Number).toInt() else MAX_IN_GROUP_COUNT

        // Walks the whole device list, not deviceIds, so an id with no matching device is skipped
        // silently and the result follows manager.deviceList order.
        val addDeviceList = manager.deviceList.asSequence().map { device ->
            //找到添加到相应组的设备mesh节点和对应的单元的地址
            when {
                device.idInt == null -> null
                !DeviceType.isRealDeviceType(device.type) -> null
                deviceIds.contains(device.deviceId) -> {
                    // 限制在组内的最大数量
                    val inGroupCount = groups.filter {
                        it.subList?.contains(device) == true
                    }.size
                    //不能超过最大允许的值
                    val canNotAdd = inGroupCount >= maxGroupSubCount
                    if (canNotAdd) {
                        groupReachLimitation = true
                    }

                    if (canNotAdd) null else deviceModelMapping(device)
                }
                else -> return@map null
            }
        }.filterNotNull().toList()

        // If the cap dropped any requested device, the result is ReachedGroupLimitation, even when
        // other devices were missing for other reasons; otherwise it is DeviceNotFound.
        if (addDeviceList.isEmpty()) {
            // 无法找到设备
            if (groupReachLimitation) onFinish?.invoke(FinishStates.ReachedGroupLimitation.state) else onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        // The task receives the node mappings and the group address. In onResult, the returned
        // node addresses are matched against real devices by idInt and stored as short copies
        // holding only id, address, type, extType and flags. A copy is appended only when its
        // deviceId is not already in subList, so repeating a call adds no duplicates. onFinish
        // passes the code on unchanged.
        AddDeviceToGroupTask(addDeviceList,
            group.idInt!!,
            onResult = { resultIdList ->
                logd(TAG, "addDeviceToGroup task onResult:${resultIdList.toTypedArray().contentToString()}")
                val subList = group.subList?.toMutableList() ?: mutableListOf()
                val futureList = manager.deviceList.filter { it: DeviceListBean ->
                    resultIdList.contains(it.idInt) && DeviceType.isRealDeviceType(it.type)
                }.map { src ->
                    DeviceListBean(
                        deviceId = src.deviceId,
                        idInt = src.idInt,
                        type = src.type,
                        extType = src.extType,
                        networkFlags = src.networkFlags
                    )
                }
                subList.addAll(futureList.filter { f -> subList.none { it.deviceId == f.deviceId } })
                group.subList = subList
                logd(TAG, "addDeviceToGroup task onResult group:${group}")
                onResult?.invoke(group)
            },
            onFinish = { code ->
                onFinish?.invoke(code)
            }
        ).run()
    }

    override fun removeDeviceFromGroup(
        deviceIds: List<String>,
        groupId: String,
        extraInfo: Map<String, Any>?,
        onResult: ((group: DeviceListBean) -> Unit)?,
        onFinish: ((code: Int) -> Unit)?
    ) {
        logd(TAG, "removeDeviceFromGroup groupId:${groupId} deviceIds:${deviceIds.toTypedArray().contentToString()}")
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        // The lookup is by deviceId only. A matching entry with no idInt returns Error instead of
        // DeviceNotFound.
        val targetGroupItem = manager.deviceList.find { it.deviceId == groupId }
        if (targetGroupItem == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        val targetGroupId = targetGroupItem.idInt

        if (targetGroupId == null) {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }

        val defMeshSubModels = SigMeshBasic.defaultSubModels
        val defModelIds = defMeshSubModels.map { it.toInt() }.toMutableList().apply {
            add(VendorModel.VENDOR_MODEL_LIGHT_S.modelId)
        }
        // 找不到单元地址时使用设备地址
        val deviceModelMapping = { device: DeviceListBean ->
            val addList = defModelIds.map {
                Pair(findElementAddress(device, it) ?: device.idInt!!, it)
            }
            Pair(
                device.idInt!!,
                addList)
        }
        // Keeps only the requested ids, then drops entries that have no address or are not a real
        // device type.
        val deviceItems = manager.deviceList.filter {
            (it.deviceId != null && deviceIds.contains(it.deviceId))
        }.asSequence().map { device ->
            when {
                device.idInt == null -> null
                !DeviceType.isRealDeviceType(device.type) -> null
                else -> deviceModelMapping(device)
            }
        }.filterNotNull().toList()
        if (deviceItems.isEmpty()) {
            //无法在任何Telink设备中找到设备的情况
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // onResult removes from subList the members whose idInt came back. Members that are not in
        // the result stay. targetGroupItem is changed in place before it is passed on.
        RemoveDeviceFromGroupTask(
            deviceItems,
            targetGroupId,
            onResult = { resultIdList ->
                logd(TAG, "removeDeviceFromGroup groupId:${groupId} resultIdList:${resultIdList.toTypedArray().contentToString()}")
                val subList = targetGroupItem.subList?.toMutableList() ?: mutableListOf()
                logd(TAG, "removeDeviceFromGroup groupId:${groupId} subList:${subList.map { it.idInt }}")
                subList.removeAll { resultIdList.contains(it.idInt) }
                targetGroupItem.subList = subList
                onResult?.invoke(targetGroupItem)
            }, onFinish = { code ->
                logd(TAG, "removeDeviceFromGroup onFinish:${code}")
                onFinish?.invoke(code)
            }
        ).run()
    }

}
