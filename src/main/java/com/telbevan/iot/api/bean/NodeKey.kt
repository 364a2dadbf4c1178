/*
 * Gson-mapped pair of a key index and its updated flag.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class NodeKey(
    @SerializedName("index")
    var index: Int,
    @SerializedName("updated")
    var updated: Boolean
)
