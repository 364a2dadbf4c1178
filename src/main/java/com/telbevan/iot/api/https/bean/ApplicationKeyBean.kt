/*
 * Carries an application key record through Gson, with the current key and the previous one kept
 * side by side.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

data class ApplicationKeyBean(
    @SerializedName("name") var name: String? = null,
    @SerializedName("index") var index: Int? = null,
    //指定netKeyIndex
    @SerializedName("boundNetKey") var boundNetKey: String? = null,
    @SerializedName("key") var key: String? = null,
    //旧的appKey
    @SerializedName("oldKey") var oldKey: String? = null,
)
