package com.telbevan.iot.api.https.bean

import com.google.gson.annotations.SerializedName

/**
 *@ClassName: SceneRangeBean
 */
data class SceneRangeBean(
    @SerializedName("firstScene")
    var firstScene: Int? = null,
    @SerializedName("lastScene")
    var lastScene: Int? = null
)
