/*
 * Single-method interface through which a CommandState is delivered to implementers.
 */
package com.telbevan.iot.api

/**
 * 命令处理状态监听
 */
interface CmdProcessListener {

    fun onCommandState(state: CommandState)
}
