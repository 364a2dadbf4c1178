/*
 * Carries one network key record: name, index, phase, current key, old key, minimum security and
 * timestamp.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so an absent JSON key leaves its property null instead of
 * failing.
 */
data class NetworkKeyBean(
    @SerializedName("name")
    var name:String?=null,
    @SerializedName("index")
    var index:Int?=null,
    @SerializedName("phase")
    var phase:Int?=null,
    @SerializedName("key")
    var key:String?=null,
    @SerializedName("minSecurity")
    var minSecurity:String?=null,
    @SerializedName("oldKey")
    var oldKey:String?=null,
    @SerializedName("timestamp")
    var timestamp:String?=null
)
