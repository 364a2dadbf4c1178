/*
 * Four integer features mapped by Gson; having no defaults, Kotlin callers must supply all four.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class Features(
    @SerializedName("relay")
    var relay: Int,
    @SerializedName("proxy")
    var proxy: Int,
    @SerializedName("friend")
    var friend: Int,
    @SerializedName("lowPower")
    var lowPower: Int,
)
