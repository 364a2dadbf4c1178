/*
 * Runs ModelPublishSetTask for each model id in turn, passing the same nodeAdr, eleAdr and subAdr
 * each time. Each step is posted to mHandler 100 ms later, and the inner task's finish callback
 * schedules the next one, so requests never overlap. When the queue is empty, complete passes a
 * copy of the collected values to onResult, then calls onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.os.Handler
import android.util.Log
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.sigmeshlib.telink.SigMeshBasic
import java.util.LinkedList

class WrapModelPublishSetTask(
    val nodeAdr: Int,
    val eleAdr: Int,
    val subAdr: Int,
    private val modelIdList: List<Int>? = null,
    private var onResult: ((List<Int>) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null
) {
    private val TAG = "WrapModelSubSetTask"
    /**
     * Bound to the constructing thread's Looper, which must exist; all steps run on that thread.
     */
    private val mHandler = Handler()

    private val models: LinkedList<Int> by lazy {
        val list = LinkedList<Int>()
        // Only null selects SigMeshBasic.defaultSubModels converted to Int; an empty list
        // completes at once and calls only onFinish.
        if (modelIdList == null) {
            list.addAll(SigMeshBasic.defaultSubModels.map { it.toInt() })
        } else {
            list.addAll(modelIdList)
        }
        list
    }

    private val resultModelList = ArrayList<Int>()

    fun run(){
        nextModel()
    }

    private fun complete() {
        if (resultModelList.isNotEmpty()) {
            // onResult fires only when something was collected; a copy is passed because the list
            // is cleared right after.
            onResult?.invoke(ArrayList(resultModelList))
            resultModelList.clear()
            onResult = null
        }
        onFinish?.invoke(FinishStates.Finish.state)
        onFinish = null
    }

    private fun nextModel() {
        Log.d(TAG, "nextModel")
        if (models.isEmpty()) {
            complete()
            return;
        }
        delayNextModel()
    }

    private fun delayNextModel() {
        mHandler.postDelayed(object : Runnable {
            override fun run() {

                val modelId: Int
                try {
                    // An empty queue ends the chain through complete rather than throwing inside
                    // the Handler callback.
                    modelId = models.removeAt(0)

                } catch (e: Exception) {
                    e.printStackTrace()
                    complete()
                    return
                }
                runTask(ModelPublishSetTask(nodeAdr, eleAdr, subAdr, modelId, {
                    Log.d(TAG,"nextModel onResult  nodeAdr:$nodeAdr eleAdr:$eleAdr subAdr:$subAdr modelId:$modelId")
                    resultModelList.add(it)
                }, {
                    // The chain moves on from the finish callback, even for a model that reported
                    // no result.
                    nextModel()
                }))
            }
            //方法被执行间隔
        }, 100)

    }
}
