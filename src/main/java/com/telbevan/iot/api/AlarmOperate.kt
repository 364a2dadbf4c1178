package com.telbevan.iot.api

/**
 * AlarmOpParam.op, parsed by exact name: add, change, delete, enable or disable an alarm.
 */
enum class AlarmOperate {
    Add,
    Chg,
    Del,
    En,
    Dis
}
