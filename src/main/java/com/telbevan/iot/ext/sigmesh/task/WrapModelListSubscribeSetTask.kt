/*
 * Sets one subscription address on a single element of a node for each model id in a list, in
 * order. Each step waits 100 ms on a Handler and runs a ModelSubscribeSetTask for the head of a
 * queue copied from the list, and the task's finish callback triggers the next step. Model ids
 * confirmed by the success callback go to onResult, then onFinish fires when the queue is empty.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.os.Handler
import android.util.Log
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.common.isSigModel
import com.telbevan.iot.ext.sigmesh.runTask
import java.util.LinkedList

/**
 * 依次为一个element的多个modelId设置订阅地址
 */
class WrapModelListSubscribeSetTask(
    private val opCode: Int,
    private val nodeAdr: Int,
    private val eleAdr: Int,
    private val subAdr: Int,
    private val modelIdList: List<Int>? = null,
    private var onResult: ((List<Int>) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null,
) {

    private val TAG: String = "WrapModelSubSetTask"

    private val handlingModelId = null
    /**
     * Counts attempts on the head model. Reaching the limit of 1 means the head is dropped on the
     * next step, so each model is sent once.
     */
    private var modelSubSetRetry = 0
    private val modelSubSetRetryCount = 1
    private val mHandler = Handler()
    /**
     * A null modelIdList leaves this queue empty, so run goes straight to complete.
     */
    private val models by lazy {
        LinkedList<Int>().apply {
            modelIdList?.run { addAll(this) }
        }
    }
    private val resultModelList = ArrayList<Int>()

    fun run() {
        this@WrapModelListSubscribeSetTask.nextModel()
    }

    /**
     * Results are delivered as a copy only if any model succeeded. onFinish still receives Finish
     * and is then cleared so it cannot fire twice.
     */
    private fun complete() {
        if (resultModelList.isNotEmpty()) {
            onResult?.run {
                this.invoke(ArrayList(resultModelList))
            }
            resultModelList.clear()
            onResult = null
        }
        onFinish?.run { this.invoke(FinishStates.Finish.state) }
        onFinish = null
    }

    private fun nextModel() {
        Log.d(TAG, "nextModel")
        if (models.isEmpty()) {
            complete()
        } else {
            delayNextModel()
        }
    }

    private fun delayNextModel() {
        // 重试次数用完后放弃当前model
        if (modelSubSetRetry >= modelSubSetRetryCount) {
            try {
                models.pop()
            } catch (e: Exception) {
            }
            modelSubSetRetry = 0
        }
        mHandler.postDelayed({
            val model = models.peek()
            modelSubSetRetry += 1
            if (model == null) {
                modelSubSetRetry = 0
                // pop on an empty queue throws, and the exception is ignored.
                try {
                    models.pop()
                } catch (e: Exception) {
                }
                this@WrapModelListSubscribeSetTask.nextModel()
            } else {
                runTask(ModelSubscribeSetTask(
                    opCode,
                    nodeAdr,
                    eleAdr,
                    subAdr,
                    model,
                    isSigModel(model),
                    { modelId ->
                        Log.d(TAG, "nextModel onResult opCode:${opCode} nodeAdr:${nodeAdr} eleAdr:${eleAdr} subAdr:${subAdr} modelId:${model}")
                        try {
                            models.pop()
                        } catch (e: Exception) {
                        }
                        // Zeroing the counter after the pop keeps the following step from
                        // discarding the next, unsent model.
                        modelSubSetRetry = 0
                        // Stores the id reported by the callback rather than the queued model.
                        resultModelList.add(modelId)
                    },
                    {
                        Log.d(TAG, "nextModel onFinish")
                        this@WrapModelListSubscribeSetTask.nextModel()
                    }
                ))
            }
        }, 100L)
    }

}
