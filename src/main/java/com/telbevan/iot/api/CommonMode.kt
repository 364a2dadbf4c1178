package com.telbevan.iot.api

/**
 * CommonParam.mode, parsed by exact name ("ABS": the value is absolute).
 */
enum class CommonMode {
    ABS
}
