/*
 * Sets one subscription address on a node for a list of (element address, model id) pairs, one
 * pair at a time. run starts the chain. Each step waits 100 ms on a Handler and sends a
 * ModelSubscribeSetTask for the head of a queue copied from the input, and that task's finish
 * callback starts the next step. Successful pairs are gathered and handed to onResult, then
 * onFinish fires once the queue is empty.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.os.Handler
import android.util.Log
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.common.isSigModel
import com.telbevan.iot.ext.sigmesh.runTask
import java.util.LinkedList

/**
 * 依次为节点的多个(element地址, modelId)设置订阅地址
 */
class WrapElementsModelSubscribeSetTask(
    private val opCode: Int,
    private val nodeAdr: Int,
    private val subAdr: Int,
    private val elementModelMapList: List<Pair<Int, Int>>? = null,

    private var onResult: ((List<Pair<Int, Int>>) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null,
) {

    private val TAG: String = "WrapEleModelSubSetTask"

    /**
     * Counts attempts on the current head pair. With a limit of 1, a pair whose success callback
     * never fires is dropped on the next step, so each pair is tried once.
     */
    private var modelSubSetRetry = 0
    private val modelSubSetRetryCount = 1
    private val mHandler = Handler()
    /**
     * A lazy copy of the input, consumed from the head. A null input gives an empty queue, so run
     * completes at once.
     */
    private val toHandleMapList by lazy {
        LinkedList<Pair<Int, Int>>().apply {
            elementModelMapList?.run { addAll(this) }
        }
    }
    private val resultModelMapList = ArrayList<Pair<Int, Int>>()

    fun run() {
        this@WrapElementsModelSubscribeSetTask.nextElementModelMap()
    }

    /**
     * onResult gets a copy and is cleared only when something succeeded. onFinish always receives
     * the Finish state, even if every pair failed, and is nulled so a repeated call reports
     * nothing.
     */
    private fun complete() {
        if (resultModelMapList.isNotEmpty()) {
            onResult?.run {
                this.invoke(ArrayList(resultModelMapList))
            }
            resultModelMapList.clear()
            onResult = null
        }
        onFinish?.run { this.invoke(FinishStates.Finish.state) }
        onFinish = null
    }

    private fun nextElementModelMap() {
        Log.d(TAG, "nextElementModelMap")
        if (toHandleMapList.isEmpty()) {
            complete()
        } else {
            delayNextModel()
        }
    }

    private fun delayNextModel() {
        // 重试次数用完后放弃当前项
        if (modelSubSetRetry >= modelSubSetRetryCount) {
            try {
                toHandleMapList.pop()
            } catch (e: Exception) {
            }
            modelSubSetRetry = 0
        }
        // The block runs after 100 ms on the looper of the thread that created this task.
        mHandler.postDelayed({
            val elementModelPair = toHandleMapList.peek()
            modelSubSetRetry += 1
            if (elementModelPair == null) {
                modelSubSetRetry = 0
                // pop on an empty LinkedList throws NoSuchElementException, which is swallowed
                // here.
                try {
                    toHandleMapList.pop()
                } catch (e: Exception) {
                }
                this@WrapElementsModelSubscribeSetTask.nextElementModelMap()
            } else {
                runTask(ModelSubscribeSetTask(
                    opCode,
                    nodeAdr,
                    elementModelPair.first,
                    subAdr,
                    elementModelPair.second,
                    isSigModel(elementModelPair.second),
                    { modelId ->
                        Log.d(TAG, "nextElementModelMap onResult opCode:${opCode} nodeAdr:${nodeAdr} eleAdr:${elementModelPair.first} subAdr:${subAdr} modelId:${elementModelPair.second}")
                        try {
                            toHandleMapList.pop()
                        } catch (e: Exception) {
                        }
                        // Zeroing the counter after popping keeps the next step from popping a
                        // second, untried pair.
                        modelSubSetRetry = 0
                        resultModelMapList.add(elementModelPair)
                    },
                    {
                        Log.d(TAG, "nextElementModelMap onFinish")
                        this@WrapElementsModelSubscribeSetTask.nextElementModelMap()
                    }
                ))
            }
        }, 100L)
    }

}
