/*
 * Sets up publishing for a device's models by wrapping WrapModelPublishSetParamTask and running it
 * directly. The element address falls back to the device id when none is given. Whatever state the
 * wrapped task reports, its onFinish leads to complete(), which reports FinishStates.Finish. A
 * private helper can build a subscription-delete task for the same device and address.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.light.Opcode

class ConfigStatusReportTask (
    private val deviceId: Int,
    private val pubAddr: Int,
    private val modelIdList: List<Int>? = null,
    private var periodList: List<Int>? = null,
    private val modelElementAddr: Int? = null,
    private val appKeyIndex:Int = 0,
    private var onResult: ((List<Int>) -> Unit)? = null,
    private var onFinish: ((state: Int) -> Unit?)? = null,
){
    private  val TAG = ConfigStatusReportTask::class.java.simpleName

    fun run() {
        logd(TAG, "run modelIdList:${this.modelIdList?.map { String.format("%02x", it) }}")

        // 设置发布参数，完成后结束
        val task = WrapModelPublishSetParamTask(
            nodeAdr = this.deviceId,
            eleAdr = this.modelElementAddr ?: this.deviceId,
            pubAdr =  this.pubAddr,
            modelIdList = this.modelIdList,
            periodList = this.periodList,
            appKeyIndex = this.appKeyIndex,
            onResult = {state->

            },
            onFinish = {
                complete()
            }
        )
        // The wrapped task runs on the caller's thread here rather than through a task queue, so
        // any waiting happens inside that task.
        task.run()
    }

    // 取消订阅的模型列表
    private fun unsubscribeModelIdList(modelIdList: MutableList<Int>) {
        // 取消订阅
        val task = WrapModelListSubscribeSetTask(
            opCode = Opcode.CFG_MODEL_SUB_DEL.value,
            nodeAdr =  this.deviceId,
            eleAdr =  this.modelElementAddr ?: this.deviceId,
            subAdr = this.pubAddr,
            modelIdList= modelIdList,
        )
        task.run()
    }

    private fun complete() {
        // 回调
        onFinish?.let {
            it(FinishStates.Finish.state)
        }
    }
}
