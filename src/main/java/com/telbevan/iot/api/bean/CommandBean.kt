/*
 * Gson-mapped response carrying status, error code, token, group id and name, a key and a URL.
 * Every field is nullable and defaults to null, so callers must null-check.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class CommandBean(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("groupId")
    var groupId: String? = null,
    @SerializedName("groupName")
    var groupName: String? = null,
    @SerializedName("mqttkey")
    var mqttKey: String? = null,
    @SerializedName("url")
    var url: String? = null
)
