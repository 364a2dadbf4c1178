/*
 * Offers an optional keySwitch whose default body only reports FinishStates.NotSupported.state and
 * never calls onResult.
 */
package com.telbevan.iot.api

interface KeySwitchController {
    /**
     * 按键开关控制
     */
    fun keySwitch(
        deviceId: String,
        extraParam: Map<String, Any>? = null,
        onResult: ((address: String) -> Unit)? = null,
        onFinish: ((Int) -> Unit)? = null
    ) {
        onFinish?.invoke(FinishStates.NotSupported.state)
    }
}
