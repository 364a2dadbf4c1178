/*
 * Manages scenes on a SIG Mesh network for the SceneManager interface, keeping each scene as a
 * DeviceListBean entry in manager.deviceList. Each method first checks manager.connected and looks
 * up the scene and devices by deviceId in that list. It then turns them into integer mesh
 * addresses and hands a task to runTask, so status codes reach onFinish and the changed scene
 * reaches onResult or onSuccess. Store and delete tasks report which device addresses succeeded,
 * and only those addresses change the scene's subList. Activate and deactivate run on GlobalScope,
 * resolve the target element address on Dispatchers.Default and fall back to 0xFFFF.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.SceneManager
import com.telbevan.iot.api.SceneType
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.NameBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.common.MeshAddressGenHelper
import com.telbevan.iot.ext.sigmesh.common.MeshAddressGenStrategies
import com.telbevan.iot.ext.sigmesh.common.findSceneElementAddress
import com.telbevan.iot.ext.sigmesh.common.sceneIdRange
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.task.SceneRecallTask
import com.telbevan.iot.ext.sigmesh.task.VendorSceneDeactivateTask
import com.telbevan.iot.ext.sigmesh.task.VendorSceneParamTask
import com.telbevan.iot.ext.sigmesh.task.WrapSceneDeleteTask
import com.telbevan.iot.ext.sigmesh.task.WrapSceneStoreTask
import com.telbevan.iot.ext.sigmesh.task.WrapSceneStoreWithConfirmTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.library.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 场景管理代理类
 *
 */
class SceneManagerDelegate(val manager: SigMeshManager) : SceneManager {
    private val TAG = "SceneManagerDelegate"

    /**
     * 保存设备到场景
     * @param onResult 成功时回调, 返回场景对象
     * */
    override fun addDevicesToScene(
        deviceIds: List<String>,
        sceneId: String?,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean?) -> Unit)?,
        onFinish: ((Int?) -> Unit)?
    ) {
        // Every entry point rejects work while disconnected, before any lookup or address
        // allocation, and reports Disconnected through onFinish.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        // When no list entry has this deviceId, a new scene object is built below; otherwise the
        // existing entry is updated in place.
        var scene: DeviceListBean? =
            manager.deviceList.firstOrNull { it.deviceId == sceneId }
        logd(TAG, "addDevicesToScene scene:${scene} ")
        if (scene == null) {
            // A new scene address is requested within sceneIdRange against the entries already
            // typed SCENE; a null answer means the range is used up and nothing is sent.
            val sceneAddressInt: Int? =
                MeshAddressGenHelper.with(manager.deviceList.filter { DeviceType.SCENE.name == it.type })
                    .inRange(sceneIdRange)
                    .useStrategy(MeshAddressGenStrategies.ReuseRandom)
                    .requestNext()
            if (sceneAddressInt == null) {
                onFinish?.invoke(FinishStates.NoEnoughAddress.state)
                return
            }
            // extType defaults to MULTI and is only overridden by a String value; any other value
            // type is ignored, and fromName is given MULTI as its fallback.
            var extType = SceneType.MULTI.name
            extraParam?.also {
                if (it.containsKey("extType") && it["extType"] is String) {
                    extType = SceneType.fromName(it["extType"] as String, SceneType.MULTI).name
                }
            }

            // The new scene gets a random 16-character deviceId and the SIGMESH flag; it is not
            // put into manager.deviceList here and reaches the caller only through onResult.
            scene = DeviceListBean(
                deviceId = StringUtils.randomString(16),
                idInt = sceneAddressInt,
                type = DeviceType.SCENE.name,
                subList = ArrayList(),
                extType = extType,
                networkFlags = NetFlag.addFlags(0, NetFlag.SIGMESH.flag)
            )
        } else {
            // An existing scene without an address gets one now, written straight into the shared
            // bean, so it stays assigned even if a later step returns early.
            if (scene.idInt == null) {
                val sceneAddressInt: Int? =
                    MeshAddressGenHelper.with(manager.deviceList.filter { DeviceType.SCENE.name == it.type })
                        .inRange(sceneIdRange)
                        .useStrategy(MeshAddressGenStrategies.ReuseRandom)
                        .requestNext()
                if (sceneAddressInt == null) {
                    onFinish?.invoke(FinishStates.NoEnoughAddress.state)
                    return
                }
                scene.idInt = sceneAddressInt
            }
            // A null member list is normalised so the later copy into an ArrayList always starts
            // from a list.
            if (scene.subList == null) {
                scene.subList = emptyList()
            }
        }
        val finalScene = scene
        if (finalScene.idInt == null) {
            onFinish?.invoke(FinishStates.NoEnoughAddress.state)
            return
        }

        // Requested ids that are unknown, not a real device type or without an address are
        // silently dropped; for example, three ids where one is unknown and one lacks idInt leave
        // one address.
        val deviceIdInts =
            manager.deviceList.filter { deviceIds.contains(it.deviceId) && DeviceType.isRealDeviceType(it.type) }
                .mapNotNull { it.idInt }
        if (deviceIdInts.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // A missing name is taken from extraParam["name"] when it is a String, else it becomes
        // "SCENE " followed by the scene's deviceId.
        if (finalScene.name == null) {
            var name: String? = null
            extraParam?.also { map ->
                if (map.containsKey("name") && map["name"] is String) {
                    name = map["name"] as String
                }
            }
            finalScene.name = NameBean(
                name = name ?: "${DeviceType.SCENE.name} ${finalScene.deviceId}",
            )
        }
        // Current members found in deviceList are re-sent with the new devices; for example,
        // requested addresses [5, 6] plus member addresses [6, 7] become [5, 6, 7] after distinct.
        var allDeviceIdInts =
            deviceIdInts + manager.deviceList.filter { finalScene.subList?.contains(it) == true }
                .mapNotNull { it.idInt }
        allDeviceIdInts = allDeviceIdInts.distinct()
        // idInt is known to be non-null here because of the guard above; onResult is only called
        // from the success callback, while onFinish goes to the task as given.
        runTask(
            WrapSceneStoreWithConfirmTask(
                allDeviceIdInts,
                finalScene.idInt!!,
                { onSuccessDeviceIdInts ->
                    logd(TAG, "WrapSceneStoreTask onsuccess deviceIdInts:${onSuccessDeviceIdInts}")
                    // The clone only supplies the current member list to copy; the updated list is
                    // written back onto finalScene itself, not onto the clone.
                    val clonedScene: DeviceListBean = finalScene.clone() as DeviceListBean
                    val subList: MutableList<DeviceListBean> = ArrayList(clonedScene.subList ?: setOf())
                    // Only devices that confirmed the store and are not yet members are appended,
                    // as copies holding just the id, address, type, extType and flags. The existing
                    // members stay in front.
                    subList.addAll(
                        manager.deviceList.filter { onSuccessDeviceIdInts.contains(it.idInt) && DeviceType.isRealDeviceType(it.type) && subList.none { member -> member.idInt == it.idInt } }
                            .map {
                                DeviceListBean(
                                    deviceId = it.deviceId,
                                    idInt = it.idInt,
                                    type = it.type,
                                    extType = it.extType,
                                    networkFlags = it.networkFlags
                                )
                            }
                    )
                    // Replacing subList and adding the SIGMESH bit mutates the same bean object
                    // held in deviceList when the scene already existed.
                    finalScene.subList = subList
                    finalScene.networkFlags = NetFlag.addFlags(finalScene.networkFlags, NetFlag.SIGMESH.flag)
                    logd(TAG, "WrapSceneStoreTask onsuccess scene:${finalScene}")
                    onResult?.invoke(finalScene)
                },
                onFinish
            )
        )
    }


    /**
     * 更新场景的参数
     * */
    override fun updateSceneParam(
        deviceIds: List<String>,
        sceneId: String,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean?) -> Unit)?,
        onFinish: ((Int?) -> Unit)?
    ) {
        // Unlike adding, updating needs an existing scene with an address; no new address is
        // allocated here.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val scene: DeviceListBean? =
            manager.deviceList.firstOrNull { it.deviceId == sceneId }
        logd(TAG, "addDevicesToScene scene:${scene} ")
        if (scene == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // A scene without an address is reported as NoEnoughAddress.
        val sceneAddressInt = scene.idInt
        if (sceneAddressInt == null) {
            onFinish?.invoke(FinishStates.NoEnoughAddress.state)
            return
        }
        if (scene.subList == null) {
            scene.subList = emptyList()
        }

        val deviceIdInts =
            manager.deviceList.filter { deviceIds.contains(it.deviceId) && DeviceType.isRealDeviceType(it.type) }
                .mapNotNull { it.idInt }
        if (deviceIdInts.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // Only the requested devices are sent the store, not the scene's current members.
        runTask(
            WrapSceneStoreTask(
                deviceIdInts,
                scene.idInt!!,
                { onSuccessDeviceIdInts ->
                    logd(TAG, "WrapSceneStoreTask onsuccess deviceIdInts:${onSuccessDeviceIdInts}")
                    // Every successful device is appended as a slim copy after the current
                    // members, with no check against existing membership.
                    val subList: MutableList<DeviceListBean> = ArrayList(scene.subList ?: setOf())
                    subList.addAll(
                        manager.deviceList.filter { onSuccessDeviceIdInts.contains(it.idInt) && DeviceType.isRealDeviceType(it.type) }
                            .map {
                                DeviceListBean(
                                    deviceId = it.deviceId,
                                    idInt = it.idInt,
                                    type = it.type,
                                    extType = it.extType,
                                    networkFlags = it.networkFlags
                                )
                            }
                    )
                    scene.subList = subList
                    scene.networkFlags = NetFlag.addFlags(scene.networkFlags, NetFlag.SIGMESH.flag)
                    logd(TAG, "WrapSceneStoreTask onsuccess scene:${scene}")
                    onResult?.invoke(scene)
                },
                onFinish
            )
        )
    }

    /**
     * 从场景中移除设备
     * */
    override fun removeDevicesFromScene(
        deviceIds: List<String>,
        sceneId: String,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean?) -> Unit)?,
        onFinish: ((Int?) -> Unit)?
    ) {
        logd(
            TAG,
            "removeDevicesFromScene sceneId:${sceneId} deviceIds:${deviceIds.toTypedArray().contentToString()}"
        )
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val scene =
            manager.deviceList.firstOrNull { it.deviceId == sceneId }
        if (scene == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // Removal also requires the SigMesh flag on each device, so devices on other networks are
        // dropped before the delete is sent.
        val deviceIdInts =
            manager.deviceList.filter {
                deviceIds.contains(it.deviceId) && DeviceType.isRealDeviceType(it.type)
                        && NetFlag.isSigMeshSp(it.networkFlags)
            }
                .mapNotNull { it.idInt }
        if (deviceIdInts.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        // A scene without an address is reported here as DeviceNotFound, not NoEnoughAddress as in
        // the store paths.
        val sceneIdInt = scene.idInt
        if (sceneIdInt == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        runTask(
            WrapSceneDeleteTask(deviceIdInts, sceneIdInt, { onSuccessDeviceIdInts ->
                val subList: MutableList<DeviceListBean> = ArrayList(scene.subList ?: setOf())
                // Members are matched by address; members whose delete did not succeed stay in the
                // list.
                subList.removeAll { onSuccessDeviceIdInts.contains(it.idInt) }
                scene.subList = subList
                onResult?.invoke(scene)
            }, onFinish)
        )
    }


    /**
     * 触发场景
     * @param extraParam["updateParam"]为true时发送场景参数, 否则召回场景
     * */
    override fun activateScene(
        sceneId: String,
        targetId: String?,
        extraParam: Map<String, Any>?,
        onSuccess: (() -> Unit)?,
        onFinish: ((Int?) -> Unit)?
    ) {
        logd(TAG, "activateScene sceneId:${sceneId} ")
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val device: DeviceListBean? =
            manager.deviceList.firstOrNull { it.deviceId == sceneId }
        if (device == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        val sceneIdInt = device.idInt
        if (sceneIdInt == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        //找不到 targetId 对应的设备或其场景元素地址时, 使用 0xFFFF 地址触发
        val targetDevice: DeviceListBean? =
            manager.deviceList.firstOrNull { it.deviceId == targetId }
        // launch returns at once, so the caller's callbacks fire later on a coroutine thread, not
        // within this call.
        GlobalScope.launch {
            var headElementUnicastAddr: Int? = null
            if (targetDevice != null) {
                headElementUnicastAddr = withContext(Dispatchers.Default) {
                    targetDevice.findSceneElementAddress()
                }
            }
            headElementUnicastAddr = headElementUnicastAddr ?: 0xFFFF
            // A present "updateParam" value is cast to Boolean; the whole extraParam map is
            // forwarded to the parameter task.
            val updateParam = if (extraParam != null && extraParam.containsKey("updateParam")) {
                extraParam["updateParam"] as Boolean
            } else {
                false
            }
            val task = if (updateParam) {
                VendorSceneParamTask(headElementUnicastAddr, sceneIdInt, extraParam)
            } else {
                SceneRecallTask(headElementUnicastAddr, sceneIdInt)
            }
            // onSuccess and the Finish state follow directly after runTask returns; no result from
            // the task is checked here.
            runTask(task)
            onSuccess?.invoke()
            onFinish?.invoke(FinishStates.Finish.state)
        }
    }

    /**
     * 停用场景
     * */
    override fun deactivateScene(
        sceneId: String,
        targetId: String?,
        extraParam: Map<String, Any>?,
        onSuccess: (() -> Unit)?,
        onFinish: ((Int?) -> Unit)?
    ) {
        logd(TAG, "deactivateScene sceneId:${sceneId} ")
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val device: DeviceListBean? =
            manager.deviceList.firstOrNull { it.deviceId == sceneId }
        if (device == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        val sceneIdInt = device.idInt
        if (sceneIdInt == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        //找不到 targetId 对应的设备或其场景元素地址时, 使用 0xFFFF 地址触发
        val targetDevice: DeviceListBean? =
            manager.deviceList.firstOrNull { it.deviceId == targetId }
        // Same flow as activation, but always sends the vendor deactivate task with the resolved
        // element address and the scene address.
        GlobalScope.launch {
            var headElementUnicastAddr: Int? = null
            if (targetDevice != null) {
                headElementUnicastAddr = withContext(Dispatchers.Default) {
                    targetDevice.findSceneElementAddress()
                }
            }
            headElementUnicastAddr = headElementUnicastAddr ?: 0xFFFF
            val task = VendorSceneDeactivateTask(headElementUnicastAddr, sceneIdInt)
            // As with activation, success and Finish are reported once runTask returns, without a
            // task result.
            runTask(task)
            onSuccess?.invoke()
            onFinish?.invoke(FinishStates.Finish.state)
        }
    }
}
