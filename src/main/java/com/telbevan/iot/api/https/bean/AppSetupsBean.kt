/*
 * Carries app settings between JSON and Kotlin through Gson.
 */
package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Since

/**
 * Gson configured with setVersion below 2.0 skips this class.
 */
@Since(2.0)
data class AppSetupsBean(
    @Since(2.0)
    @SerializedName("automaticTimeZone")
    var automaticTimeZone: Boolean = false,

    @Since(2.0)
    @SerializedName("temperatureUnits")
    var temperatureUnits: String = "Celsius",
)
