package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 *@ClassName: UrlBundleBean
 */
data class UrlBundleBean(
    @SerializedName("tag")
    var tag: String? = null,
    @SerializedName("url")
    var url: String? = null
)
