/*
 * Gson-mapped record of an element's integer location and index and its list of integer models.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class ElementBean(
    @SerializedName("location")
    var location: Int = 0,
    @SerializedName("index")
    var index: Int = 0, // 0
    @SerializedName("models")
    var models: List<Int> = listOf(),
)
