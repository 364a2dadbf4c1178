/*
 * Works out which SIG models of a mesh device should get status publication and with what weight.
 * It gathers the model IDs of every element in the DeviceInfo composition data, keeps those listed
 * in statusModels, and gives 10000 to the first one found in priorityModels order and 0 to the
 * rest. Input that is not a DeviceInfo, or has no priority model, returns null.
 */
package com.telbevan.iot.ext.sigmesh.status

import com.telbevan.iot.api.StatusPubSetData
import com.telbevan.iot.api.StatusPubSetStrategy
import com.telink.sig.mesh.model.DeviceInfo

class StatusPubSetStrategyImpl : StatusPubSetStrategy  {
    override fun process(obj: Any): StatusPubSetData? {
        if (obj !is DeviceInfo) {
            return null
        }
        // A linked set keeps first-seen order and drops model IDs repeated across elements, so the
        // indices match statusModes.
        val addressList = linkedSetOf<Int>()
        obj.nodeInfo.cpsData.elements.forEach {
            addressList.addAll(it.sigModels)
        }

        val statusModes = addressList.filter { it in statusModels }
        var selectModeIndex = -1;
        // the first priority model present wins
        for (model in priorityModels) {
            val index = statusModes.indexOf(model)
            if (index >= 0) {
                selectModeIndex = index
                break
            }
        }
        if (selectModeIndex < 0) return null
        val mutableList = statusModes.map { 0 }.toMutableList()
       // For example, [onOff] becomes weights [10000].
       mutableList[selectModeIndex] = 10000
        return StatusPubSetData(statusModes.toList(), mutableList)

    }
}
