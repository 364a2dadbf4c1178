package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * 范围区间
 */
data class NumberRangeBean(
    @SerializedName("first")
    var first: Number? = null,
    @SerializedName("last")
    var last: Number? = null
)
