/*
 * Describes a named, indexed element with a location and a list of Model entries, mapped by Gson.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class Element(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("index")
    var index: Int = 0,
    @SerializedName("location")
    var location: String? = null,
    @SerializedName("models")
    var models: List<Model>? = null
)
