/*
 * Holds one result tied to a sessionId: a url, a forceOta flag, a new version, a description and a
 * list of UrlBundleBean entries.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 * forceOta is a nullable Boolean, so a missing key gives null rather than false.
 */
data class OtaCheckResultListBean(
    @SerializedName("sessionId")
    var sessionId:String?=null,
    @SerializedName("url")
    var url:String?=null,
    @SerializedName("forceOta")
    var forceOta:Boolean?=null,
    @SerializedName("newVersion")
    var newVersion:String?=null,
    @SerializedName("description")
    var description:String?=null,
    @SerializedName("urlBundles")
    var urlBundles:List<UrlBundleBean>?=null
)
