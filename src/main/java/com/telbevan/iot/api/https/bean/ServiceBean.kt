package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 *@ClassName: ServiceBean
 */
@Since(2.0)
data class ServiceBean(
    @SerializedName("name")
    @Since(2.0)
    var name: String? = null,
    @SerializedName("tag")
    @Since(2.0)
    var tag: String? = null,
    @SerializedName("iconUrl")
    @Since(2.0)
    var iconUrl: String? = null,
    @SerializedName("url")
    @Since(2.0)
    var url: String? = null,
    @SerializedName("index")
    @Since(2.0)
    var index: Int = 0
)
