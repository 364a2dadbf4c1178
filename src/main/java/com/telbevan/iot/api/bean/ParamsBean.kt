package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * Parameters of one execution (scheduler/scene entry); every field stays null when its key is absent.
 */
data class ParamsBean(
    @SerializedName("action")
    var action: String? = null,
    @SerializedName("weekDay")
    var weekDay: Int? = null,
    @SerializedName("month")
    var month: Int? = null,
    @SerializedName("day")
    var day: Int? = null,
    @SerializedName("hour")
    var hour: Int? = null,
    @SerializedName("minute")
    var minute: Int? = null,
    @SerializedName("sceneId")
    var sceneId: Int? = null,
    @SerializedName("enabled")
    var enabled: Boolean? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("elementIndex")
    var elementIndex: Int? = null,
    @SerializedName("index")
    var index: Int? = null,
)
