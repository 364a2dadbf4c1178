/*
 * Carries an alarm query result: the lookup kind (All by default), its outcome, and any ids or
 * alarm data found.
 */
package com.telbevan.iot.api

data class AlarmGetCallback(
    var getBy: AlarmGet? = AlarmGet.All,
    var result: Result,
    var idList: List<Int>? = null,
    var alarmData: AlarmData? = null,
    var alarmDataList: List<AlarmData>? = null
)
