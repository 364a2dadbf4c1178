/*
 * Gson-mapped model description with a modelId, lists of subscribe strings and bind integers, and
 * a Publish object, all null by default.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class Model(
    @SerializedName("modelId")
    var modelId: String? = null,
    @SerializedName("subscribe")
    var subscribe: List<String>? = null,
    @SerializedName("publish")
    var publish: Publish? = null,
    @SerializedName("bind")
    var bind: List<Int>? = null,
)
