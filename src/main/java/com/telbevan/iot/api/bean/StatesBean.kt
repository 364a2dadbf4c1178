/*
 * Gson-mapped device state: every field except sensorState is nullable, so a missing JSON key
 * stays null, and clone copies the whole object.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class StatesBean(
    @SerializedName(value = "activeFlags") var activeFlags: Int? = null,
    @SerializedName(value = "on") var on: Boolean? = null,
    @SerializedName(value = "online") var online: Boolean? = null,
    @SerializedName(value = "brightness") var brightness: Int? = null,
    @SerializedName(value = "color") var color: ColorBean? = null,
    @SerializedName(value = "targetSceneId") var targetSceneId: String? = null,
    @SerializedName(value = "onElements") var onElements: Long? = null,
    @SerializedName(value = "sensorState") var sensorState: SensorStateBean = SensorStateBean(),
) : Cloneable {
    /**
     * Object.clone makes a shallow copy, so the clone shares its color and sensorState objects
     * with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
