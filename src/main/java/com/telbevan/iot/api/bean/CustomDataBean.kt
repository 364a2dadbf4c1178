/*
 * Gson-mapped holder for an Int, a Boolean and a String; JSON keys that are absent leave their
 * fields null.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class CustomDataBean(
    @SerializedName("fooValue")
    var fooValue: Int? = null,
    @SerializedName("barValue")
    var barValue: Boolean? = null,
    @SerializedName("bazValue")
    var bazValue: String? = null
)
