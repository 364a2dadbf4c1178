package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 *@ClassName: ServiceGroupBean
 */
@Since(2.0)
data class ServiceGroupBean(
    @SerializedName("title")
    @Since(2.0)
    var title: String? = null,
    @SerializedName("index")
    @Since(2.0)
    var index: Int? = null,
    @SerializedName("list")
    @Since(2.0)
    var list: List<ServiceBean>? = null
)
