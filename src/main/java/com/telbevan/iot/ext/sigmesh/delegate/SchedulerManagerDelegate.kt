/*
 * Creates, updates, removes and counts Sig Mesh schedulers on top of SigMeshManager. Each public
 * call first checks the connection. It then finds the scheduler bean and the target devices in
 * manager.deviceList and builds one AlarmOpParam per mesh address. That list goes to a wrapped
 * task through runTask. When the task reports back in onResult, the scheduler bean is changed in
 * place (subList, networkFlags, name, and execution on update) and handed to the caller. onFinish
 * gets either the task's status code or a FinishStates code from a failed precheck.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.google.gson.Gson
import com.telbevan.iot.api.AlarmData
import com.telbevan.iot.api.AlarmOpParam
import com.telbevan.iot.api.AlarmOperate
import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.NetFlag
import com.telbevan.iot.api.SchedulerManager
import com.telbevan.iot.api.SchedulerType
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.api.bean.ExecutionListBean
import com.telbevan.iot.api.bean.NameBean
import com.telbevan.iot.api.bean.ParamsBean
import com.telbevan.iot.ext.sigmesh.SigMeshManager
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.task.WrapSchedulerGetTask
import com.telbevan.iot.ext.sigmesh.task.WrapSchedulerRegisterUpdateTask
import com.telbevan.iot.ext.sigmesh.task.WrapSchedulerRegisterWithConfirmTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telbevan.iot.library.utils.StringUtils

/**
 * Implements SchedulerManager for Sig Mesh and keeps no scheduler state of its own; everything it
 * reads and changes lives in the beans of manager.deviceList, or in a new scheduler bean it builds
 * and returns through onResult.
 */
class SchedulerManagerDelegate(val manager: SigMeshManager) : SchedulerManager {

    /**
     * Turns on the hour-and-minute collision check when a new scheduler is created; it is fixed to
     * true, so that check always runs.
     */
    private val check_scheduler_duplicate_enable = true

    private val TAG = "SchedulerManagerDelegate"

    /**
     * Works in two modes. When schedulerId matches no bean, a new scheduler is built from
     * extraParam (extType, associatedWith, paramList, name, title, remark). Otherwise only devices
     * missing from the existing scheduler's subList are registered. The task confirms an alarm
     * slot for each device, and onResult records that slot as the device's elementIndex.
     */
    override fun addDevicesToScheduler(
        deviceIds: List<String>,
        schedulerId: String?,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        // Checked before anything is read or built, so a disconnected call leaves every bean
        // untouched.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }

        var scheduler =
            manager.deviceList.firstOrNull { it.deviceId == schedulerId }
        logd(TAG, "addDevicesToScheduler scheduler:$scheduler ")

        // Keeps only ids that name a real device or a group; unknown ids and virtual types such as
        // other schedulers are dropped without an error.
        val devices = manager.deviceList.filter {
            deviceIds.contains(it.deviceId) &&
                    (DeviceType.isRealDeviceType(it.type) || (DeviceType.GROUP.name == it.type))
        }
        if (devices.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        val idList = mutableListOf<Int>()
        val paramList = mutableListOf<AlarmOpParam>()
        if (scheduler == null) {

            // A missing or non-string extType gives MULTI, and fromName is also given MULTI as the
            // fallback for a string it does not recognise.
            val type = if (extraParam != null &&
                extraParam.containsKey("extType") &&
                extraParam["extType"] is String
            ) {
                SchedulerType.fromName(extraParam["extType"] as String, SchedulerType.MULTI).name
            } else {
                SchedulerType.MULTI.name
            }

            val associated = if (extraParam != null &&
                extraParam.containsKey("associatedWith") &&
                extraParam["associatedWith"] is String
            ) {
                extraParam["associatedWith"] as String
            } else {
                // Without an explicit associatedWith, the scheduler is tied to the group only when
                // exactly one group was targeted, e.g. deviceIds ["g1"] where g1 is a GROUP gives
                // associatedWith "g1".
                if (devices.size == 1 && devices[0].type == DeviceType.GROUP.name) {
                    devices[0].deviceId
                } else {
                    ""
                }

            }


            // The new scheduler gets a random 16-character id and a network flag set that starts
            // from 0 with only SIGMESH added.
            val newScheduler =
                DeviceListBean(
                    StringUtils.randomString(16),
                    type = DeviceType.SCHEDULER.name,
                    extType = type,
                    subList = mutableListOf(),
                    networkFlags = NetFlag.addFlags(0, NetFlag.SIGMESH.flag),
                    execution = emptyList(),
                    associatedWith = associated,
                )
                scheduler = newScheduler
                val paramsList = if (extraParam != null &&
                    extraParam.containsKey("paramList") &&
                    extraParam["paramList"] is List<*>
                ) {
                    extraParam["paramList"] as List<*>
                } else {
                    null
                }
                // execution was just set to emptyList, so this always starts as an empty mutable
                // list.
                val execution = newScheduler.execution?.toMutableList() ?: mutableListOf()
                // only the first entry of paramList is used
                paramsList?.forEachIndexed { index, item ->
                    if (index < 1) {
                        if (item is Map<*, *>) {
                            try {
                            @Suppress("UNCHECKED_CAST")
                            val map = item as Map<String, Any>
                            // Round-tripping the untyped map through Gson turns it into AlarmData;
                            // if that throws, the entry is skipped, paramList stays empty and the
                            // call ends with Error below.
                            val alarmData = Gson().fromJson(Gson().toJson(map), AlarmData::class.java)
                            paramList.add(AlarmOpParam(alarmData = alarmData))
                            val paramsBean = buildParamFromMap(map)
                                execution.add(ExecutionListBean(params = paramsBean))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                if (paramList.isEmpty()) {
                    logd(TAG, "addDevicesToScheduler paramList is empty!")
                    onFinish?.invoke(FinishStates.Error.state)
                    return
                }
                if (check_scheduler_duplicate_enable) {
                    val param = paramList[0]
                    // a schedule at the same hour and minute already bound to one of the devices
                    val inUsed = manager.deviceList.any { bean ->
                        val paramBean =
                            bean.execution?.firstOrNull { it.params?.hour == param.alarmData?.hour && it.params?.minute == param.alarmData?.minute }
                        paramBean != null && deviceIds.firstOrNull { it == bean.associatedWith } != null
                    }
                    if (inUsed) {
                        onFinish?.invoke(FinishStates.SchedulerTimeRepeat.state)
                        return
                    }
                }

                // Assigned only after both early returns, so a rejected request never reaches the
                // task.
                newScheduler.execution = execution
                // A single group expands to its members' mesh addresses, e.g. a group of three
                // lights gives three addresses; otherwise each device's own idInt is used, and
                // devices without one are skipped.
                if (devices.size == 1) {
                    if (devices[0].type == DeviceType.GROUP.name) {
                        idList.addAll(devices[0].subList?.mapNotNull { it.idInt } ?: emptyList())
                    } else {
                        idList.addAll(devices.mapNotNull { it.idInt })
                    }
                } else {
                    idList.addAll(devices.mapNotNull { it.idInt })
                }
                // The task pairs each address with a param of its own, so every device gets a
                // copy of the first entry.
                val alarmJson = Gson().toJson(paramsList!!.first())
                // paramsList cannot be null here, because a non-empty paramList could only have
                // been filled from it.
                paramList.clear()
                // Each address gets its own freshly deserialized AlarmData, so no two params share
                // one instance; the list ends up as long as idList.
                idList.forEach { _ -> paramList.add(AlarmOpParam(alarmData = Gson().fromJson(alarmJson, AlarmData::class.java))) }
        } else {
            // Null lists are replaced so later code and onResult can work from a list instead of
            // null.
            if (scheduler.subList == null) {
                scheduler.subList = emptyList()
            }
            if (scheduler.execution == null) {
                scheduler.execution = emptyList()
            }

            // only devices not yet in the scheduler are registered
            devices.forEach { device ->
                if (scheduler.subList?.find { it.deviceId == device.deviceId } == null) {
                    // Devices already in subList are not sent again, so their existing slot is not
                    // registered a second time.
                    device.idInt?.let { idList.add(it) }
                }
            }
        }

        // The associated bean decides the group address given to the task; a missing association
        // ends the call with Error.
        var device = manager.deviceList.firstOrNull { it.deviceId == scheduler.associatedWith }
        // "ALL" stands for every device of the mesh
        if (scheduler.associatedWith == "ALL") {
            // The synthetic bean has type ALL_DEVICE, so the check in the runTask call below
            // passes its idInt as the group address.
            device = DeviceListBean(scheduler.associatedWith, idInt = 0xFFFF, type = DeviceType.ALL_DEVICE.name)
        }

        if (device == null) {
            logd(TAG,"addDevicesToScheduler device is null!")
            onFinish?.invoke(FinishStates.Error.state)
            return

        }
        // Only a scheduler without a name gets one here. The default is the enum name plus the id,
        // e.g. "SCHEDULER " followed by the 16-character id.
        if (scheduler.name == null) {
            val name = if (extraParam != null &&
                extraParam.containsKey("name") &&
                extraParam["name"] is String
            ) {
                extraParam["name"] as String
            } else {
                DeviceType.SCHEDULER.name + " " + scheduler.deviceId
            }

            scheduler.name = NameBean(null, null, null, null, name)
        }


        // title and remark default to "" and, once a name exists, onResult always writes them over
        // name and defaultName, so a call without them clears both fields.
        val title = if (extraParam != null &&
            extraParam.containsKey("title") &&
            extraParam["title"] is String
        ) {
            extraParam["title"] as String
        } else {
            ""
        }
        val remark = if (extraParam != null &&
            extraParam.containsKey("remark") &&
            extraParam["remark"] is String
        ) {
            extraParam["remark"] as String
        } else {
            ""
        }

        // The group address is passed only for GROUP or ALL_DEVICE associations; for a plain
        // device it is null.
        runTask(
            WrapSchedulerRegisterWithConfirmTask(
                idList,
                if (DeviceType.fromName(device.type) == DeviceType.GROUP || DeviceType.fromName(device.type) == DeviceType.ALL_DEVICE) device.idInt else null,
                paramList,
                onResult = { pairList ->
                    val deviceList = scheduler.clone() as DeviceListBean
                    val newList = deviceList.subList?.toMutableList() ?: mutableListOf()
                    newList.addAll(
                        devices.map { bean ->
                            // A device without a mesh address was not sent, so it has no confirmation.
                            val addrInt = bean.idInt ?: return@map null
                            // Looks up the confirmation for this address; -1 means the task did
                            // not confirm it, and the device is left out of the sub list.
                            val addr = pairList.get(addrInt, -1)
                            if (addr != -1) {
                                // The stored sub entry is a stripped clone whose only execution
                                // holds the confirmed slot as elementIndex; updateSchedulerParam
                                // and removeDevicesFromScheduler read that slot back later.
                                return@map (bean.clone() as DeviceListBean).apply {
                                    deviceInfo = null
                                    states = null
                                    subList = null
                                    attributes = null
                                    customData = null
                                    willReportState = null
                                    traits = null
                                    linkageIndex = 0
                                    node = null
                                    execution = listOf(ExecutionListBean(
                                        params = ParamsBean(elementIndex = addr)))
                                    // Runs while mapping, before addAll, so a device added again
                                    // replaces its old entry instead of appearing twice.
                                    newList.find { it.deviceId == deviceId }
                                        ?.let { newList.remove(it) }

                                }
                            } else return@map null
                        }.filterNotNull()
                    )
                    scheduler.subList = newList
                    scheduler.networkFlags =
                        NetFlag.addFlags(scheduler.networkFlags, NetFlag.SIGMESH.flag)

                    if (scheduler.name == null) {
                        // Reached only if name is still null, which the naming step above normally
                        // prevents.
                        scheduler.name = NameBean(
                            name = title,
                            defaultName = remark
                        )
                    } else {
                        scheduler.name?.name = title
                        scheduler.name?.defaultName = remark
                    }

                    logd(
                        TAG,
                        "WrapSchedulerRegisterWithConfirmTask onSuccess scheduler:$scheduler"
                    )
                    onResult?.invoke(scheduler)
                },

                onFinish = { code ->
                    onFinish?.invoke(code)
                }
            )
        )

    }

    /**
     * Changes the alarm of an existing scheduler. It is built from the first paramList entry in
     * the given mode and sent to each target address at the slot that address already uses. Only
     * sub devices already in the scheduler are rewritten in subList.
     */
    override fun updateSchedulerParam(
        deviceIds: List<String>,
        schedulerId: String,
        extParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }

        val scheduler =
            manager.deviceList.firstOrNull { it.deviceId == schedulerId }
        logd(TAG, "updateSchedulerParam scheduler:$scheduler ")

        if (scheduler == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        val devices = manager.deviceList.filter {
            deviceIds.contains(it.deviceId) &&
                    (DeviceType.isRealDeviceType(it.type) || (DeviceType.GROUP.name == it.type))
        }
        if (devices.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        val idList = mutableListOf<Int>()

        // Same expansion as when adding: a single group becomes its members' addresses, anything
        // else becomes the devices' own addresses.
        if (devices.size == 1) {
            if (devices[0].type == DeviceType.GROUP.name) {
                idList.addAll(devices[0].subList?.mapNotNull { it.idInt } ?: emptyList())
            } else {
                idList.addAll(devices.mapNotNull { it.idInt })
            }
        } else {
            idList.addAll(devices.mapNotNull { it.idInt })
        }
        val paramList = mutableListOf<AlarmOpParam>()

        // As when adding, "ALL" or a group association supplies the group address, and a missing
        // association ends the call with Error.
        var device = manager.deviceList.firstOrNull { it.deviceId == scheduler.associatedWith }
        // "ALL" stands for every device of the mesh
        if (scheduler.associatedWith == "ALL") {
            device = DeviceListBean(scheduler.associatedWith, idInt = 0xFFFF, type = DeviceType.ALL_DEVICE.name)
        }


        if (device == null) {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }
        val paramsList = if (extParam != null &&
            extParam.containsKey("paramList") &&
            extParam["paramList"] is List<*>
        ) {
            extParam["paramList"] as List<*>
        } else {
            null
        }
        // Only "En" and "Dis" are taken as given; any other string, a missing key or a non-string
        // gives Chg, e.g. mode "Del" is sent as a change.
        val operate =
            if (extParam != null && extParam.containsKey("mode") && extParam["mode"] is String) {
                    when (extParam["mode"] as String) {
                        AlarmOperate.En.name, AlarmOperate.Dis.name -> {
                            AlarmOperate.valueOf(
                                extParam["mode"] as String
                            )
                        }

                        else -> AlarmOperate.Chg
                    }

            } else {
                AlarmOperate.Chg
            }
        // Unlike when adding, absent title and remark stay null, so onResult keeps the stored
        // values instead of clearing them.
        val title = if (extParam != null &&
            extParam.containsKey("title") &&
            extParam["title"] is String
        ) {
            extParam["title"] as String
        } else {
            null
        }
        val remark = if (extParam != null &&
            extParam.containsKey("remark") &&
            extParam["remark"] is String
        ) {
            extParam["remark"] as String
        } else {
            null
        }
        val execution = mutableListOf<ExecutionListBean>()

        // only the first entry of paramList is used
        paramsList?.forEachIndexed { index, item ->
            if (index < 1) {
                if (item is Map<*, *>) {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        val map = item as Map<String, Any>
                        val alarmData = Gson().fromJson(Gson().toJson(map), AlarmData::class.java)
                        val param = AlarmOpParam(operate, alarmData = alarmData)
                        // With a deviceId in the entry, the slot comes from that sub device's
                        // stored elementIndex. A sub device without execution makes the index 0,
                        // while a non-string deviceId throws into the outer catch and skips the
                        // entry.
                        if (map.containsKey("deviceId")) {
                            val deviceId = map["deviceId"] as String
                            val subDevice = scheduler.subList?.firstOrNull { it.deviceId == deviceId }
                            if (subDevice != null) {
                                // keep the alarm slot index already used on the sub device
                                param.alarmData?.apply {
                                    this.index = try {
                                        subDevice.execution!![0].params?.elementIndex ?: 0
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        0
                                    }
                                }
                            }
                        }

                        paramList.add(param)
                        val paramsBean = buildParamFromMap(map)
                        execution.add(ExecutionListBean(params = paramsBean))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // An unusable paramList ends the call before the stored execution is replaced.
        if (paramList.isEmpty()) {
            onFinish?.invoke(FinishStates.Error.state)
            return
        }
        // The stored execution is replaced before the task runs, so it holds the new params
        // whatever the task reports.
        scheduler.execution = execution

        // The task pairs each address with a param of its own: every device gets a copy of the
        // first entry, at the alarm slot it already uses for this scheduler.
        val alarmJson = Gson().toJson(paramList[0].alarmData)
        paramList.clear()
        idList.forEach { address ->
            val alarmData = Gson().fromJson(alarmJson, AlarmData::class.java)
            // An address that already has a stored slot keeps it; e.g. if address 5 was confirmed
            // at slot 2, its copy is sent with index 2, and other addresses keep the entry's
            // index.
            scheduler.subList?.firstOrNull { it.idInt == address }?.execution?.firstOrNull()?.params?.elementIndex
                ?.let { alarmData.index = it }
            paramList.add(AlarmOpParam(operate, alarmData = alarmData))
        }
        // Disabling is sent by also setting action "Dis" on every copy, on top of the Dis operate
        // value.
        if (operate == AlarmOperate.Dis) {
            paramList.forEach { it.alarmData?.apply {
             action = "Dis"
            } }
        }
        logd(TAG, "deviceIds:$deviceIds,paramList:$paramList ")

        runTask(
            WrapSchedulerRegisterUpdateTask(
                idList,
                if (DeviceType.fromName(device.type) == DeviceType.GROUP || DeviceType.fromName(device.type) == DeviceType.ALL_DEVICE) device.idInt else null,
                paramList,
                onResult = { pairList ->
                    val deviceList = scheduler.clone() as DeviceListBean
                    val newList = deviceList.subList?.toMutableList() ?: mutableListOf()
                    val updatedList =
                        devices.map { bean ->
                            val addrInt = bean.idInt ?: return@map null
                            // A confirmation of -1 means the address was not confirmed, so its sub
                            // entry stays as it was.
                            val addr = pairList.get(addrInt, -1)
                            if (addr != -1) {
                                return@map (bean.clone() as DeviceListBean).apply {
                                    deviceInfo = null
                                    states = null
                                    subList = null
                                    attributes = null
                                    customData = null
                                    willReportState = null
                                    traits = null
                                    linkageIndex = 0
                                    node = null
                                    this.execution = listOf(ExecutionListBean(
                                        params = ParamsBean(elementIndex = addr)))

                                }
                            } else return@map null
                        }.filterNotNull()

                    // only sub devices already in the scheduler are replaced
                    updatedList.forEach { subDevice ->
                        val idx = newList.indexOfFirst { it.deviceId == subDevice.deviceId }
                        // Confirmed devices that were never in the scheduler are ignored, so this
                        // call cannot add members.
                        if (idx >= 0) {
                            newList[idx] = subDevice
                        }
                    }



                    scheduler.subList = newList
                    scheduler.networkFlags =
                        NetFlag.addFlags(scheduler.networkFlags, NetFlag.SIGMESH.flag)
                    if (scheduler.name == null) {
                        scheduler.name = NameBean(
                            name = if (title.isNullOrEmpty()) {
                                ""
                            } else {
                                title
                            },
                            defaultName = if (remark.isNullOrEmpty()) {
                                ""
                            } else {
                                remark
                            }
                        )
                    } else {
                        // Only values that were actually given overwrite the stored name fields.
                        if (title != null)
                        scheduler.name?.name = title
                        if (remark != null)
                        scheduler.name?.defaultName = remark
                    }
                    logd(
                        TAG,
                        "WrapSchedulerRegisterWithConfirmTask onSuccess scheduler:$scheduler"
                    )
                    onResult?.invoke(scheduler)
                },

                onFinish = { code ->
                    onFinish?.invoke(code)
                }
            ))

    }

    /**
     * Asks each real device how many schedulers it holds and reports the counts against device
     * ids. Groups are not expanded here, so they are filtered out along with unknown ids.
     */
    override fun getSchedulerCountOfDevices(
        deviceIds: List<String>,
        extParam: Map<String, Any>?,
        onResult: ((List<Pair<String, Int>>) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val devices = manager.deviceList.filter {
            deviceIds.contains(it.deviceId) && DeviceType.isRealDeviceType(it.type)
        }

        if (devices.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }

        // Devices without a mesh address are skipped, so the query can cover fewer devices than
        // were requested.
        val idList = devices.mapNotNull { it.idInt }
        runTask(
            WrapSchedulerGetTask(
           idList,
           onResult = {
               val result = mutableListOf<Pair<String, Int>>()
               it.forEach { item ->
                   val device = devices.firstOrNull { item.first == it.idInt }
                   // Each result pair is matched back to a device by address; pairs for an address
                   // not in the request are dropped.
                   if (device != null) {
                       result.add(Pair(device.deviceId!!, item.second))
                   }
               }
               onResult?.invoke(result)
           },
           onFinish = onFinish)
        )

    }

    /**
     * Only keys whose values have the expected type are copied, and other fields keep the
     * ParamsBean defaults. Numbers are truncated with toInt, so 7.9 becomes 7.
     */
    private fun buildParamFromMap(map: Map<String, Any>): ParamsBean {
        val paramsBean = ParamsBean()
        if (map.containsKey("action") && map["action"] is String) {
            paramsBean.action = map["action"] as String
        }
        if (map.containsKey("weekDay") && map["weekDay"] is Number) {
            paramsBean.weekDay = (map["weekDay"] as Number).toInt()
        }
        if (map.containsKey("month") && map["month"] is Number) {
            paramsBean.month = (map["month"] as Number).toInt()
        }
        if (map.containsKey("day") && map["day"] is Number) {
            paramsBean.day = (map["day"] as Number).toInt()
        }
        if (map.containsKey("hour") && map["hour"] is Number) {
            paramsBean.hour = (map["hour"] as Number).toInt()
        }
        if (map.containsKey("minute") && map["minute"] is Number) {
            paramsBean.minute = (map["minute"] as Number).toInt()
        }
        if (map.containsKey("sceneId") && map["sceneId"] is Number) {
            paramsBean.sceneId = (map["sceneId"] as Number).toInt()
        }
        if (map.containsKey("enabled") && map["enabled"] is Boolean) {
            paramsBean.enabled = map["enabled"] as Boolean
        }
        if (map.containsKey("status") && map["status"] is Number) {
            paramsBean.status = (map["status"] as Number).toInt()
        }
        if (map.containsKey("elementIndex") && map["elementIndex"] is Number) {
            paramsBean.elementIndex = (map["elementIndex"] as Number).toInt()
        }
        return paramsBean
    }

    private fun checkIfTimeDuplicated(newAlarmData: AlarmData): Boolean {
        val schedulers = manager.deviceList.filter { device ->
            device.type == DeviceType.SCHEDULER.name
        }

        return false
    }

    override fun removeDevicesFromScheduler(
        deviceIds: List<String>,
        schedulerId: String,
        extraParam: Map<String, Any>?,
        onResult: ((DeviceListBean) -> Unit)?,
        onFinish: ((Int) -> Unit)?
    ) {
        // A disconnected call ends here, before the scheduler is looked up.
        if (!manager.connected) {
            onFinish?.invoke(FinishStates.Disconnected.state)
            return
        }
        val scheduler = manager.deviceList.firstOrNull { it.deviceId == schedulerId }
        logd(TAG, "removeDevicesFromScheduler scheduler:$scheduler ")
        if (scheduler == null) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // Only sub devices the scheduler holds can be removed.
        val subDevices = scheduler.subList?.filter { deviceIds.contains(it.deviceId) && it.idInt != null } ?: emptyList()
        if (subDevices.isEmpty()) {
            onFinish?.invoke(FinishStates.DeviceNotFound.state)
            return
        }
        // Each device's slot (kept as elementIndex when it was added) is written again with the
        // action "Del", which SchedulerRegisterTask sends as 0xF, no action.
        val paramList = subDevices.map { subDevice ->
            val index = subDevice.execution?.firstOrNull()?.params?.elementIndex ?: 0
            val alarmData = Gson().fromJson(Gson().toJson(mapOf("index" to index, "action" to AlarmOperate.Del.name)), AlarmData::class.java)
            AlarmOpParam(AlarmOperate.Del, index, alarmData)
        }
        // No group address is passed, so every device is addressed on its own, even when the
        // scheduler is tied to a group or to "ALL".
        runTask(
            WrapSchedulerRegisterUpdateTask(
                subDevices.map { it.idInt!! },
                null,
                paramList,
                onResult = { result ->
                    // Confirmed devices leave the scheduler's sub list.
                    scheduler.subList = scheduler.subList?.filterNot { sub ->
                        subDevices.any { it.deviceId == sub.deviceId && result.indexOfKey(it.idInt!!) >= 0 }
                    }
                    logd(TAG, "WrapSchedulerRegisterUpdateTask onSuccess scheduler:$scheduler")
                    onResult?.invoke(scheduler)
                },
                onFinish = { code ->
                    onFinish?.invoke(code)
                }
            ))
    }
}
