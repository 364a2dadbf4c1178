/*
 * Holds an alarm operation's result, with the alarm data optional.
 */
package com.telbevan.iot.api

data class AlarmOpCallback(var op: AlarmOperate, var result: Result, var alarmData: AlarmData? = null)
