package com.telbevan.iot.api

// 定时场景的名称与值
data class AlarmSceneValueDescriptor (
    val name : String? = null,
    val value : Int? = null,
)
