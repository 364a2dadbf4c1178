package com.telbevan.iot.api

/**
 * debugEnabled is mutable, so debugging can be switched on or off at runtime.
 */
interface MessageDebugger {

    var debugEnabled: Boolean

    /**
     * 监听控制命令的发送与接收
     * @param onSend 发送数据与tag
     * @param onReceive 接收数据与tag
     */
    fun setOnMessageListener(onSend: ((tag: String, message: String) -> Unit)? = null, onReceive: ((tag: String, message: String) -> Unit)? = null)
}
