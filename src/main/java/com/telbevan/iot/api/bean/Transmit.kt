/*
 * Gson-mapped count and interval pair, used by Publish as its retransmit setting.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class Transmit(
    @SerializedName(value = "count") var count: Int,
    @SerializedName(value = "interval") var interval: Int
)
