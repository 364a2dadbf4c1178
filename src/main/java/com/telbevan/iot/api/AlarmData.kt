/*
 * Holds one mutable alarm entry: date and time fields, optional raw Int data, scene references and
 * a required AlarmScene.
 */
package com.telbevan.iot.api

/**
 * action, type and status store enum names as Strings; AlarmAction.fromName turns action back into
 * an enum.
 */
data class AlarmData(
    val raw: List<Int>? = null,
    var index: Int,
    var total: Int? = null,
    var action: String = AlarmAction.SCENE.name,
    var type: String = AlarmType.WEEK.name,
    var status: String = AlarmStatus.ENABLE.name,
    var month: Int = 0,
    var day: Int = 0,
    var weekDay: Int = 0,
    var weekDayList: List<String>? = null,
    var hour: Int = 0,
    var minute: Int = 0,
    internal var sec: Int = 0,
    var sceneId: Int = 0,
    var targetSceneId: String? = null,
    var elementIndex: Int? = null,
    var scene: AlarmScene
)
