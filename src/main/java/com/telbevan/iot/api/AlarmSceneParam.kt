package com.telbevan.iot.api

// 定时方案参数
data class AlarmSceneParam(
    var hour2: Int? = null,
    var minute2: Int? = null,
    var respond : String? = null,
    var fadeTime : Int? = null,
    var lastTime : Int? = null,
    var brightness : Int? = null,
    var colorTemperature : Int? = null,
    var rgb : Int? = null
)
