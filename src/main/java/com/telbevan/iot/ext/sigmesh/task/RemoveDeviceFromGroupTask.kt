/*
 * Removes a group subscription from nodes one at a time and reports which nodes succeeded. run
 * calls nextNode, which takes the head of a private copy of the list and runs a
 * delete-subscription task for that node. That task's finish callback calls nextNode again, so
 * nodes go strictly in order until the copy is empty and complete fires.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.util.Log
import com.telbevan.iot.api.FinishStates
import com.telink.sig.mesh.light.Opcode
import java.util.LinkedList

/**
 * 将设备移出组 需要模型成功才算成功
 */
class RemoveDeviceFromGroupTask(
    private val deviceModelMap: List<Pair<Int, List<Pair<Int, Int>>>>,
    private val groupId: Int,
    private var onResult: ((List<Int>) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null
) {
    private val TAG = "RemoveDeviceFromGroup"
    private val resultDeviceList = ArrayList<Int>()
    /**
     * Copied into a LinkedList so that taking items off the head never changes the caller's list.
     */
    private val nodeModelMapList by lazy {
        val list = LinkedList<Pair<Int, List<Pair<Int, Int>>>>()
        list.addAll(deviceModelMap)
        list
    }

    fun run() {
        nextNode()
    }

    private fun complete() {
        if (resultDeviceList.isNotEmpty()) {
            // A copy is handed over because the list is cleared right after, and the callbacks are
            // nulled so a repeat call cannot fire them twice.
            onResult?.invoke(ArrayList(resultDeviceList))
            onResult = null
            resultDeviceList.clear()
        }
        onFinish?.invoke(FinishStates.Finish.state)
        onFinish = null
    }

    private fun nextNode() {
        Log.d(TAG, "nextNode")
        if (nodeModelMapList.isEmpty()) {
            complete()
            return
        }
        var nodeModelMap: Pair<Int, List<Pair<Int, Int>>>? = null
        try {
            nodeModelMap = nodeModelMapList.removeAt(0)
        } catch (e: Exception) {
            e.printStackTrace()
            complete()
        }
        if (nodeModelMap == null) {
            return
        }
        WrapElementsModelSubscribeSetTask(Opcode.CFG_MODEL_SUB_DEL.value, nodeModelMap.first, groupId, nodeModelMap.second,
            {
                Log.d(TAG, "nextNode onResult nodeModelMap:$nodeModelMap groupId:$groupId modelList:${it.toTypedArray().contentToString()}")
                if (it.isNotEmpty()) {
                    resultDeviceList.add(nodeModelMap.first)
                }
            }
        ) {
            nextNode()
        }.run()
    }
}
