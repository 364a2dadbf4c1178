package com.telbevan.iot.api

/**
 * AlarmGetParam.getBy: All reads every alarm of the device, Index the one at AlarmGetParam.index.
 */
enum class AlarmGet {
    All,
    Index
}
