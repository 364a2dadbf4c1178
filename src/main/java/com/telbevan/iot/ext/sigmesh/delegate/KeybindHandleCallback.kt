/*
 * Supplies a keybind callback that does nothing with its arguments.
 */
package com.telbevan.iot.ext.sigmesh.delegate

/**
 * 绑定模型的App Key的回调的委托类
 */
internal object KeybindHandleCallback : (Any, Int) -> Unit {

    override fun invoke(device: Any, elementAddress: Int) {
    }

}
