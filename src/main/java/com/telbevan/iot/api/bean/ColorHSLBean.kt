/*
 * Gson-mapped holder for a color's hue, saturation and lightness; JSON keys that are absent leave
 * their fields null.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class ColorHSLBean(
    @SerializedName("hue")
    var hue: Number? = null,
    @SerializedName("saturation")
    var saturation: Number? = null,
    @SerializedName("lightness")
    var lightness: Number? = null
)
