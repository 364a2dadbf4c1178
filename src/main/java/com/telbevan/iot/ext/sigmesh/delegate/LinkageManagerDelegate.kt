/*
 * Binds groups or scenes to a controller device and syncs panels and lights to a converter, all
 * through a SigMesh manager. Each method first checks the manager's connection, then looks up the
 * target device and the linked items in manager.deviceList and turns the requested string ids into
 * integer ids. It then hands a task to runTask. For groups and scenes, the task's onResult
 * rewrites the target device's subList in place and passes that same device object to the caller.
 * onFinish gets a FinishStates code, either straight from an early check or forwarded from the
 * task.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.DimmerType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.LinkageManager
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.SensorInfo
import com.telbevan.iot.api.itask.MessageTask
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.task.AssignGroupToDeviceTask
import com.telbevan.iot.ext.sigmesh.task.AssignSceneToDeviceTask
import com.telbevan.iot.ext.sigmesh.task.AssignSceneToDeviceWithParamsTask
import com.telbevan.iot.ext.sigmesh.task.SyncPanelAndLightToDevicetTask
import com.telbevan.iot.ext.sigmesh.utils.logd

/**
 * Keeps no device state itself; every lookup and every subList update goes through the device
 * objects held in manager.deviceList.
 */
class LinkageManagerDelegate(val manager: SigMeshManager) : LinkageManager {

    private val TAG = "LinkageManagerDelegate"

    override fun assignGroupToDevice(
        deviceId: String,
        groupIdList: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        logd(TAG, "assignGroupToDevice deviceId:$deviceId groupIdList:$groupIdList extParam:$extParam")

        // The connection check comes before any lookup, so a disconnected call reports only
        // Disconnected and never calls onResult.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }

        val device = manager.deviceList.find { it.deviceId == deviceId }
        // A requested id qualifies only if it belongs to a GROUP entry with a non-null idInt;
        // unknown ids and ids of other types drop out here.
        val groupList = manager.deviceList.filter {
            groupIdList.contains(it.deviceId) && it.idInt != null && it.type == DeviceType.GROUP.name
        }
        val groupIdListToHandle = groupList.mapNotNull { it.deviceId }
        logd(TAG, "assignGroupToDevice groupIdListToHandle:$groupIdListToHandle ")
        // The integer list keeps the caller's order and length: each requested id maps to its
        // group's idInt, or to 0 if it was filtered out. For example, ["a","x","b"] with a=5, x
        // unknown and b=7 gives [5,0,7]. So this list is empty only when groupIdList itself is
        // empty.
        val groupIdIntList = groupIdList.map {
            if (groupIdListToHandle.contains(it)) {
                groupList.find { g -> g.deviceId == it }?.idInt ?: 0
            } else {
                0
            }
        }
        // A missing target device and an empty request both end as DeviceNotFound.
        if (device != null && groupIdIntList.isNotEmpty()) {
            // The null idInt check runs before the type check, so a device of any type without an
            // integer id reports Error rather than NotSupported.
            if (device.idInt == null) {
                onFinish?.invoke(FinishStates.Error.state)
                return
            }
            // Only PANEL, SENSOR and REMOTE devices accept group binding; any other type gets
            // NotSupported and no task runs.
            if (device.type == DeviceType.PANEL.name || device.type == DeviceType.SENSOR.name || device.type == DeviceType.REMOTE.name) {
                logd(
                    TAG,
                    "assignGroupToDevice device.idInt:${device.idInt} groupIdIntList:${groupIdIntList.toTypedArray().contentToString()}"
                )
                runTask(
                    AssignGroupToDeviceTask(device.idInt!!, groupIdIntList,
                        onResult = {
                            val list = groupList.map {
                                // linkageIndex is the position of the group's idInt in the slot
                                // list sent to the device. With [5,0,7], group 7 gets 2. indexOf
                                // returns the first match, so a group requested twice keeps its
                                // first slot.
                                DeviceListBean(
                                    deviceId = it.deviceId,
                                    idInt = it.idInt,
                                    type = it.type,
                                    extType = it.extType,
                                    name = it.name,
                                    networkFlags = it.networkFlags,
                                    linkageIndex = groupIdIntList.indexOf(it.idInt),
                                )
                            }

                            if (device.subList != null) {
                                // An empty subList is simply replaced. A non-empty one is copied
                                // and only its GROUP entries are swapped out below.
                                if (device.subList!!.isEmpty()) {
                                    device.subList = list
                                } else {
                                    val oldList = device.subList ?: ArrayList()
                                    val newList = ArrayList<DeviceListBean>(oldList)
                                    // Old GROUP entries are removed so the new groups replace the
                                    // previous assignment instead of adding to it; entries of
                                    // other types, such as scenes, stay.
                                    newList.removeAll { it.type == DeviceType.GROUP.name }
                                    newList.addAll(list)
                                    device.subList = newList
                                }
                            } else {
                                // With no subList yet, the new group entries become the whole
                                // list.
                                device.subList = list
                            }
                            onResult?.invoke(device)
                        },
                        onFinish = {
                            onFinish?.invoke(it)
                        })
                )
            } else {
                onFinish?.invoke(FinishStates.NotSupported.state)
            }

        } else {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
        }
    }

    /**
     * Follows the same lookup, slot mapping and subList update as assignGroupToDevice, but for
     * SCENE entries. It also accepts one dimmer type and can send extra parameters.
     */
    override fun assignSceneToDevice(
        deviceId: String,
        sceneIdList: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {
        logd(TAG, "assignSceneToDevice deviceId:$deviceId sceneIdList:$sceneIdList extParam:$extParam")

        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val device = manager.deviceList.find { it.deviceId == deviceId }
        val sceneList = ArrayList<DeviceListBean>()
        // This is true only for a DIMMER whose extType is PIR_LIGHT_DIMMER, which lets that dimmer
        // pass the type check below along with panels, sensors and remotes.
        val isLdsSupported =
                (device?.type == DeviceType.DIMMER.name && device?.extType == DimmerType.PIR_LIGHT_DIMMER.name)
        // A scene qualifies only if its id was requested, its idInt is non-null and its type is
        // SCENE.
        for (item in manager.deviceList) {
            val should =
                sceneIdList.contains(item.deviceId) && item.idInt != null && item.type == DeviceType.SCENE.name
            if (should) sceneList.add(item)
        }
        val sceneListToHandle = sceneList.mapNotNull { it.deviceId }
        // The slot list matches sceneIdList one to one, with 0 for ids that did not qualify. For
        // example, ["s1","s9"] with only s1=3 valid gives [3,0].
        val sceneIdIntList = sceneIdList.map {
            if (sceneListToHandle.contains(it)) {
                sceneList.find { s -> s.deviceId == it }?.idInt ?: 0
            } else {
                0
            }
        }
        logd(TAG, "assignSceneToDevice sceneListToHandle:$sceneListToHandle  sceneIdIntList:$sceneIdIntList")
        if (device != null && sceneIdIntList.isNotEmpty()) {
            if (device.idInt == null) {
                onFinish?.invoke(FinishStates.Error.state)
                return
            }
            // The same order of checks as for groups: a missing idInt gives Error first, then the
            // type decides between running a task and NotSupported.
            if (device.type == DeviceType.PANEL.name || device.type == DeviceType.SENSOR.name || device.type == DeviceType.REMOTE.name
                || isLdsSupported
            ) {
                logd(
                    TAG,
                    "assignSceneToDevice sceneIdIntList:${sceneIdIntList.toTypedArray().contentToString()} extParam : ${extParam}"
                )
                val task: MessageTask =
                        if ((extParam?.size ?: 0) > 0){
                            // The parameter task's result also carries lds and crt values, which
                            // are stored as the device's sensorInfo before subList is rebuilt.
                            AssignSceneToDeviceWithParamsTask(device.idInt!!,sceneIdIntList,extParam!!,
                                onResult = { _, lds, crt ->
                                    device.sensorInfo = SensorInfo(lds,crt)
                                    val list = sceneList.map {
                                        DeviceListBean(
                                            deviceId = it.deviceId,
                                            idInt = it.idInt,
                                            type = it.type,
                                            extType = it.extType,
                                            name = it.name,
                                            networkFlags = it.networkFlags,
                                            linkageIndex = sceneIdIntList.indexOf(it.idInt),
                                        )
                                    }
                                    logd(TAG,"AssignSceneToDeviceWithParamsTask onResult list:$list \ndevice.subList:${device.subList}")
                                    if (device.subList != null) {
                                        if (device.subList!!.isEmpty()) {
                                            logd(TAG,"AssignSceneToDeviceWithParamsTask onResult subList null")
                                            device.subList = list
                                        } else {
                                            logd(TAG,"AssignSceneToDeviceWithParamsTask onResult subList not null")
                                            val oldList = device.subList ?: ArrayList()
                                            val newList = ArrayList<DeviceListBean>(oldList)
                                            // Only SCENE entries are replaced, so groups bound
                                            // earlier through assignGroupToDevice stay in subList.
                                            newList.removeAll { it.type == DeviceType.SCENE.name }
                                            newList.addAll(list)
                                            device.subList = newList
                                        }
                                    } else {
                                        logd(TAG,"AssignSceneToDeviceWithParamsTask onResult subList null")
                                        device.subList = list
                                    }
                                    onResult?.invoke(device)
                                },
                                onFinish = {
                                    onFinish?.invoke(it)
                                },
                            )
                        }
                        else{
                            // The plain task rebuilds subList exactly like the parameter branch
                            // but leaves sensorInfo untouched.
                            AssignSceneToDeviceTask(device.idInt!!,sceneIdIntList,
                                onResult = {
                                    val list = sceneList.map {
                                        DeviceListBean(
                                            deviceId = it.deviceId,
                                            idInt = it.idInt,
                                            type = it.type,
                                            extType = it.extType,
                                            name = it.name,
                                            networkFlags = it.networkFlags,
                                            linkageIndex = sceneIdIntList.indexOf(it.idInt),
                                        )
                                    }
                                    logd(TAG,"assignSceneToDevice onResult list:$list \ndevice.subList:${device.subList}")
                                    if (device.subList != null) {
                                        if (device.subList!!.isEmpty()) {
                                            logd(TAG,"assignSceneToDevice onResult subList null")
                                            device.subList = list
                                        } else {
                                            logd(TAG,"assignSceneToDevice onResult subList not null")
                                            val oldList = device.subList ?: ArrayList()
                                            val newList = ArrayList<DeviceListBean>(oldList)
                                            newList.removeAll { it.type == DeviceType.SCENE.name }
                                            newList.addAll(list)
                                            device.subList = newList
                                        }
                                    } else {
                                        logd(TAG,"assignSceneToDevice onResult subList null")
                                        device.subList = list
                                    }
                                    onResult?.invoke(device)
                                },
                                onFinish = {
                                    onFinish?.invoke(it)
                                }
                            )
                        }
                // Exactly one of the two tasks is built, and it runs once here.
                runTask(task)
            } else {
                onFinish?.invoke(FinishStates.NotSupported.state)
            }
        } else {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
        }

    }

    /**
     * Sends the selected panel and light entries to a converter device. Unlike the group and scene
     * paths, this one does not log and does not rewrite subList.
     */
    override fun syncPanelAndLightToDevice(
        deviceId: String,
        deviceIdList: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?,
    ) {

        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }

        val device = manager.deviceList.find { it.deviceId == deviceId }
        // Only PANEL or LIGHT entries with a non-null idInt qualify. If none do, the call ends as
        // DeviceNotFound even when the target exists, because no zero-filled slot list is built
        // here.
        val deviceList = manager.deviceList.filter {
            deviceIdList.contains(it.deviceId) && it.idInt != null && (it.type == DeviceType.PANEL.name || it.type == DeviceType.LIGHT.name)
        }
        if (device != null && deviceList.isNotEmpty()) {
            if (device.idInt == null) {
                onFinish?.invoke(FinishStates.Error.state)
                return
            }
            // Only a CONVERTER target is supported; any other type gets NotSupported.
            if (device.type == DeviceType.CONVERTER.name) {
                // The task gets the matching DeviceListBean objects themselves rather than their
                // ids. On success the caller receives the target device unchanged.
                runTask(
                    SyncPanelAndLightToDevicetTask(device.idInt!!, deviceList,
                        onResult = {
                            onResult?.invoke(device)
                        },
                        onFinish = {
                            onFinish?.invoke(it)
                        }
                    )
                )
            } else {
                onFinish?.invoke(FinishStates.NotSupported.state)
            }
        } else {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
        }


    }
}
