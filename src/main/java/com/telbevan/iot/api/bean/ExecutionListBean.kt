/*
 * Gson-mapped pairing of a command string with its ParamsBean, both null by default.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class ExecutionListBean(
    @SerializedName("command")
    var command: String? = null,
    @SerializedName("params")
    var params: ParamsBean? = null,
)
