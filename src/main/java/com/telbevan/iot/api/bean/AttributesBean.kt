/*
 * Carries optional attributes mapped by Gson: minimum and maximum temperature, color model, scene
 * reversibility, and linkage scene and group counts; any field absent from the input stays null.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

data class AttributesBean(
        @SerializedName("temperatureMinK") var temperatureMinK: Int? = null,
        @SerializedName("temperatureMaxK") var temperatureMaxK: Int? = null,
        @SerializedName("colorModel") var colorModel: String? = null,
        @SerializedName("sceneReversible") var sceneReversible: Boolean? = null,
        @SerializedName("linkageSceneNum") var linkageSceneNum: Int? = null,
        @SerializedName("linkageGroupNum") var linkageGroupNum: Int? = null
)
