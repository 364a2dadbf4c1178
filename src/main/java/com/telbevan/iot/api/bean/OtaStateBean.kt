package com.telbevan.iot.api.bean

import com.google.gson.annotations.SerializedName

/**
 * OTA升级状态
 * 1.state
 * 升级状态
 * 2.progress
 * 升级进度
 * 3.swVersion
 * 当前版本
 * 4.newVersion
 * 被升级版本
 * 5.description
 * 状态描述
 */
data class OtaStateBean(
    @SerializedName("state") var state: String? = null,
    @SerializedName("progress") var progress: Number? = null,
    @SerializedName("swVersion") var swVersion: String? = null,
    @SerializedName("newVersion") var newVersion: String? = null,
    @SerializedName("description") var description: String? = null
)
