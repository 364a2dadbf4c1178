/*
 * Gson maps this node record to and from JSON: numeric identifiers plus a list of ElementBean
 * entries.
 */
package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and absent keys keep these
 * values.
 */
data class NodeBean(
    @SerializedName("deviceKey") var deviceKey: String = "",
    @SerializedName("unicastAddress") var unicastAddress: Int = 0,
    @SerializedName("cid") var cid: Int = 0,
    @SerializedName("pid") var pid: Int = 0,
    @SerializedName("vid") var vid: Int = 0,
    @SerializedName("crpl") var crpl: Int = 0,
    @SerializedName("features") var features: Int = 0,
    @SerializedName("elements") var elements: List<ElementBean> = emptyList()
)
