/*
 * Wraps a Boolean callback so that each invocation reports true to it.
 */
package com.telbevan.iot.ext.sigmesh.delegate

/**
 * 心跳回调的委托类
 */
internal class ConfigHeartbeatCallback(private val configCallback: (Boolean) -> Unit) : () -> Unit {

    override fun invoke() {
        configCallback(true)
    }
}
