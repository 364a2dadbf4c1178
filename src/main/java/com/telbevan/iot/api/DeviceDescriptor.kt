/*
 * Trims a device bean to a fixed list of editable property paths and merges two beans, handing the
 * work to the reflection and Gson helpers.
 */
package com.telbevan.iot.api

import com.telbevan.iot.api.bean.DeviceListBean

class DeviceDescriptor {

    companion object{
        val MODIFIABLE_PROPERTIES: List<String> = listOf(
                "name.nickname",
                "name.name",
                "name.defaultName",
                "states.on",
                "states.brightness",
                "states.color",
                "favorite",
                "extType")
    }

     fun check(deviceListBean:DeviceListBean):DeviceListBean{
        val target = filterModifiableProperties(
                deviceListBean,
                MODIFIABLE_PROPERTIES
        )
        return target
    }

    /**
     * srcDevice is the receiver, so targetDevice's JSON is folded into srcDevice's under
     * PREFER_NON_NULL and a new bean is returned.
     */
    fun merge(targetDevice:DeviceListBean,srcDevice:DeviceListBean):DeviceListBean{
        return srcDevice.merge(targetDevice)
    }
}
