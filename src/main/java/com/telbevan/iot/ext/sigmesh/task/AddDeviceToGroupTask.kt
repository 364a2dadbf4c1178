/*
 * Adds a group subscription to mesh nodes one at a time. Each entry pairs a node address with its
 * element/model pairs and is handed to a WrapElementsModelSubscribeSetTask using CFG_MODEL_SUB_ADD
 * for groupId. The next entry starts only from that task's onFinish. Addresses of nodes with a
 * non-empty model result are gathered and reported once through onResult, and then onFinish gets
 * the Finish state.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.light.Opcode
import java.util.LinkedList

class AddDeviceToGroupTask (private val deviceModelMap: List<Pair<Int, List<Pair<Int, Int>>>>,
                            private val groupId: Int,
                            private var onResult: ((resultDevices: List<Int>) -> Unit)? = null,
                            private var onFinish: ((states: Int) -> Unit)? = null) {
    private val TAG = "AddDeviceToGroupTask"
    /**
     * Working queue filled from deviceModelMap, so removing entries leaves the caller's list
     * untouched; it is built on first use in nextNode.
     */
    private val nodeModelMapList by lazy {
        val list = LinkedList<Pair<Int,List<Pair<Int,Int>>>>()
        list.addAll(deviceModelMap)
        list
    }
    private val resultDeviceList = arrayListOf<Int>()

    fun run() {
        nextNode()
    }

    private fun complete() {
        // If no node reported a model, onResult is skipped and only onFinish fires; after the
        // first call, a second complete() invokes neither callback.
        if (resultDeviceList.isNotEmpty()) {
            onResult?.invoke(ArrayList(resultDeviceList))
            onResult = null
            resultDeviceList.clear()
        }
        onFinish?.invoke(FinishStates.Finish.state)
        onFinish = null
    }

    private fun nextNode() {
        TAG.logd("nextNode")
        if (nodeModelMapList.isEmpty()) {
            complete()
            return
        }
        val nodeModelMap = try {
            nodeModelMapList.removeAt(0)
        } catch (ex: Exception) {
            ex.printStackTrace()
            complete()
            null
        } ?: return
        WrapElementsModelSubscribeSetTask(
            Opcode.CFG_MODEL_SUB_ADD.value,
            nodeAdr = nodeModelMap.first,
            subAdr = groupId,
            elementModelMapList = nodeModelMap.second,
            onResult = { resultModelList ->
                TAG.logd(
                    "nextNode onResult nodeModelMap:$nodeModelMap groupId:$groupId resultModelList:${resultModelList.toTypedArray().contentToString()}")
                if (resultModelList.isNotEmpty()) {
                    // A node counts as added when at least one of its models came back in
                    // resultModelList.
                    resultDeviceList.add(nodeModelMap.first)
                }
            },
            onFinish = {
                nextNode()
            }).run()
    }

}
