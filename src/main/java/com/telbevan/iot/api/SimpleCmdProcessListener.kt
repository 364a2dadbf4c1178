/*
 * Stores the last command state pushed through onCommandState and derives busy and finished flags
 * from it on each read.
 */
package com.telbevan.iot.api

/**
 * 线程不安全
 */
open class SimpleCmdProcessListener : CmdProcessListener {
    var cmdState: CommandState = CommandState.IDLE

    override fun onCommandState(state: CommandState) {
        this.cmdState = state
    }

    val processing: Boolean
        get() {
            return cmdState == CommandState.PROCESSING
        }

    val completed: Boolean
        get() {
            return cmdState == CommandState.COMPLETE
        }

    /**
     * True before any command starts or after one completes. Any other state, such as PROCESSING,
     * gives false.
     */
    val available: Boolean
        get() {
            return completed || cmdState == CommandState.IDLE
        }
}
