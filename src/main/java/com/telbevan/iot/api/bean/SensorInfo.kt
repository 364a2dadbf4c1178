/*
 * Gson-mapped holder for a sensor delay and a light flag, defaulting to 0 and false.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class SensorInfo(
    @SerializedName(value = "sensorDelay") var sensorDelay: Int = 0,
    @SerializedName(value = "lightOnoff") var lightOnoff: Boolean = false,
)
