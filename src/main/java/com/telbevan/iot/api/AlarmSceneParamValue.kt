package com.telbevan.iot.api

// 定时执行参数值
data class AlarmSceneParamValue (
    val name: String? = null,
    val value : Int? = null
)
