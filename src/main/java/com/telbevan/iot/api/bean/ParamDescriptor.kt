package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * 参数描述
 */
data class ParamDescriptor(
    @SerializedName("type") var type: String? = null,
    @SerializedName("key") var key: String? = null,
    @SerializedName("values") var values: List<String>? = null,
    @SerializedName("range") var range: NumberRangeBean? = null
)
