/*
 * Maps a device to the mesh addresses of its elements that carry a given model.
 * findModelAddressList builds a table from element index to address out of the device's node data,
 * handling broadcast and virtual device types first. findElementAddress reduces that table to one
 * address. The per-model wrappers and their extension forms only fix the model ID passed in.
 */
@file:JvmName("ElementAddressFinderKt")

package com.telbevan.iot.ext.sigmesh.common

import android.util.SparseIntArray

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.bean.DeviceListBean
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.model.SigMeshModel

private const val BROADCAST_ADDRESS = 0xFFFF

/**
 * Keys are element indexes and values are addresses. A device without an address yields an empty
 * table.
 */
fun findModelAddressList(deviceListBean: DeviceListBean, modelId: Int): SparseIntArray {
    val array = SparseIntArray()
    // The type string is compared with the enum's name. An all-devices target maps key 0 to the
    // broadcast address 0xFFFF.
    if (deviceListBean.type == DeviceType.ALL_DEVICE.name) {
        array.put(0, BROADCAST_ADDRESS)
        return array
    }

    if (DeviceType.isVirtualDeviceType(deviceListBean.type)) {
        // Virtual types are addressed by their own ID, using 1 when it is missing.
        val address = deviceListBean.idInt ?: 1
        array.put(0, address)
        return array
    }

    val deviceAddress = deviceListBean.idInt ?: return array
    deviceListBean.node?.elements?.forEach { element ->
        logd("findModelAddressList", "element:$element")
        // Model IDs are stored as hex text, and text that does not parse never matches.
        val targetModel = element.models?.find { model ->
            model.modelId?.toIntOrNull(16) == modelId
        }
        val index = element.index
        if (targetModel != null) {
            // An element's address is the device address plus its index. For example, device
            // 0x0010 with the model on element 2 gives key 2 mapped to 0x0012. If an index
            // repeats, the last element wins.
            array.put(index, deviceAddress + index)
        }
    }
    return array
}

/**
 * 寻找设备中包含的指定的特正model中可用的第几个元素，返回该元素的地址，若指定的模型不存在，返回null。
 * */
fun findElementAddress(deviceListBean: DeviceListBean, modelId: Int, elementIndex: Int = 0): Int? {
    val array = findModelAddressList(deviceListBean, modelId)
    val size = array.size()
    if (size == 0) return null
    // A single match is returned whatever elementIndex was asked for.
    if (size == 1) return array.valueAt(0)
    // With several matches this looks up the element index key, not a position; an absent key
    // gives null.
    val keyIndex = array.indexOfKey(elementIndex)
    return if (keyIndex >= 0) array.valueAt(keyIndex) else null
}

/*onoff*/
fun findOnOffElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_G_ONOFF_S.modelId, elementIndex)
}

/*lightness*/
fun findLightnessElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_LIGHTNESS_S.modelId, elementIndex)
}

/*ctl lightness*/
fun findCTLElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_LIGHT_CTL_S.modelId, elementIndex)
}

/*ctl temperature*/
fun findCTLTempElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_LIGHT_CTL_TEMP_S.modelId, elementIndex)
}

fun findHSLElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_LIGHT_HSL_S.modelId, elementIndex)
}

fun findSceneElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_SCENE_S.modelId, elementIndex)
}

fun findSchedulerElementAddress(deviceListBean: DeviceListBean, elementIndex: Int = 0): Int? {
    return findElementAddress(deviceListBean, SigMeshModel.SIG_MD_SCHED_S.modelId, elementIndex)
}

/* 扩展形式：bean.findXElementAddress(elementIndex) 同 findXElementAddress(bean, elementIndex) */
@JvmName("findOnOffElementAddressOf")
fun DeviceListBean.findOnOffElementAddress(elementIndex: Int = 0): Int? = findOnOffElementAddress(this, elementIndex)

/**
 * Each extension needs its own JvmName, because it would otherwise compile to the same static
 * signature as the top-level function of the same name.
 */
@JvmName("findLightnessElementAddressOf")
fun DeviceListBean.findLightnessElementAddress(elementIndex: Int = 0): Int? = findLightnessElementAddress(this, elementIndex)

@JvmName("findHSLElementAddressOf")
fun DeviceListBean.findHSLElementAddress(elementIndex: Int = 0): Int? = findHSLElementAddress(this, elementIndex)

@JvmName("findCTLTempElementAddressOf")
fun DeviceListBean.findCTLTempElementAddress(elementIndex: Int = 0): Int? = findCTLTempElementAddress(this, elementIndex)

@JvmName("findSceneElementAddressOf")
fun DeviceListBean.findSceneElementAddress(elementIndex: Int = 0): Int? = findSceneElementAddress(this, elementIndex)
