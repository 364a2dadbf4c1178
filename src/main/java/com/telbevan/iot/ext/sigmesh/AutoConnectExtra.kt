package com.telbevan.iot.ext.sigmesh

import com.google.gson.JsonObject
import com.telbevan.iot.api.bean.DeviceListBean

/**
 * Keys and values of the auto-connect description of a device (see getExtraJsonObject).
 */
const val MESH_MAC = "mesh_mac"
const val MESH_ADDRESS = "mesh_address"

/** "agent_flag": whether the device can act as the phone's GATT proxy into the mesh. */
object AgentFlag {
    const val PROXY = "proxy"
    const val NONE = "none"
}

/** "reflash_flag": whether the device has a mesh address, i.e. is in the node list handed to the SDK. */
object FileReflashFlag {
    const val YES = "yes"
    const val NO = "no"
}

/**
 * Auto-connect description built from the record: "agent_flag" is PROXY unless the node's
 * composition says the proxy feature is not supported (2); "reflash_flag" is YES when the record
 * has a mesh address; MESH_MAC is the MAC without ':' (12 characters), MESH_ADDRESS the unicast
 * address. Null when the record has neither a MAC nor an address.
 */
fun DeviceListBean.getExtraJsonObject(): JsonObject? {
    val mac = deviceInfo?.mac?.replace(":", "")
    val address = idInt
    if (mac.isNullOrEmpty() && address == null) {
        return null
    }
    return JsonObject().apply {
        addProperty("agent_flag", if (node?.features?.proxy == 2) AgentFlag.NONE else AgentFlag.PROXY)
        addProperty("reflash_flag", if (address != null) FileReflashFlag.YES else FileReflashFlag.NO)
        mac?.let { addProperty(MESH_MAC, it) }
        address?.let { addProperty(MESH_ADDRESS, it) }
    }
}
