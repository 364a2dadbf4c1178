/*
 * Gson-mapped command payload holding target ids, device and execution lists, a hex string,
 * status, error code and states. Every field is nullable and stays null when its key is absent.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class CommandListBean(
    @SerializedName("ids")
    var ids: List<String>? = null,
    @SerializedName("devices")
    var devices: List<DeviceListBean>? = null,
    @SerializedName("execution")
    var execution: List<ExecutionListBean>? = null,
    @SerializedName("execHex")
    var execHex: String? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @SerializedName("states")
    var states: StatesBean? = null
)
