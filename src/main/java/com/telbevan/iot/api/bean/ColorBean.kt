/*
 * Describes a color for Gson by name, an Int RGB value, a temperature and nested HSL values, any
 * of which may be null.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class ColorBean(
        @SerializedName("name") var name: String? = null,
        @SerializedName("spectrumRGB") var spectrumRGB: Int? = null,
        @SerializedName("temperature") var temperature: Int? = null,
        @SerializedName("hsl") var hsl: ColorHSLBean? = null
)
