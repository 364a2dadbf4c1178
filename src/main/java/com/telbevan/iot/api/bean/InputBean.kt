/*
 * Gson-mapped request carrying a requestId, routingKey, timestamp and list of InputListBean
 * entries, all nullable and null by default.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class InputBean(
    @SerializedName("requestId")
    var requestId: String? = null,
    @SerializedName("routingKey")
    var routingKey: String? = null,
    @SerializedName("inputs")
    var inputs: List<InputListBean>? = null,
    @SerializedName("timestamp")
    var timestamp: Long? = null,
)
