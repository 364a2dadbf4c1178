/*
 * Recalls a stored scene on one address, by default 0xffff (the mesh all-nodes address), through
 * the shared CommonControlTask send path.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.ext.sigmesh.utils.high
import com.telbevan.iot.ext.sigmesh.utils.low
import com.telbevan.iot.library.utils.DataBuilder
import com.telink.sig.mesh.light.Opcode

/**
 * 蓝牙场景恢复
 **/
class SceneRecallTask(
    val deviceIdInt: Int = 0xffff,
    val sceneId: Int,
    onSuccess: (() -> Unit)? = null,
    onFinish: ((Int) -> Unit)? = null,
    override val timeout: Long = 3000L
) : CommonControlTask(0, 0, onSuccess = { onSuccess?.invoke() }, onFinish, timeout) {
    override val destAddress: Int
        get() = deviceIdInt
    override val opCode: Int
        get() = Opcode.SCENE_RECALL.value
    override val param: ByteArray
        get() = ByteArray(5).apply {
            this[0] = sceneId.low().toByte()
            this[1] = sceneId.high().toByte()
            this[2] = super.generateTid()
            this[3] = DataBuilder.getByteTransitionTime(0)
            this[4] = 0
        }
    override val respOpCode: Int
        get() = -1
}
