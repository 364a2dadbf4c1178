/*
 * Holds three Gson-mapped boolean sensor flags, each defaulting to false, so a key absent from the
 * JSON reads as false.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class SensorStateBean(
    @SerializedName(value = "OneComeIn") var OneComeIn: Boolean = false,
    @SerializedName(value = "OneGoOut") var OneGoOut: Boolean = false,
    @SerializedName(value = "LowPowerWarning") var LowPowerWarning: Boolean = false,
)
