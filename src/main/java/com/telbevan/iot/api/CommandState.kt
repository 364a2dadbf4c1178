/*
 * States a command can report, including a busy rejection.
 */
package com.telbevan.iot.api

enum class CommandState {
    IDLE,
    ERROR_BUSY,
    PROCESSING,
    COMPLETE,
}
