/*
 * Publishes settings to a list of models one at a time. run starts a chain in which each step is
 * posted to mHandler 100 ms later. The step takes the next model id, picks a period by position
 * and passes both to a ModelPublishSetParamTask through runTask. That task's finish callback calls
 * nextModel, so only one request is in flight. Values it reports collect in resultModelList, and
 * complete hands them out once the queue is empty.
 */
package com.telbevan.iot.ext.sigmesh.task

import android.os.Handler
import android.util.Log
import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.ext.sigmesh.common.isSigModel
import com.telbevan.iot.ext.sigmesh.runTask
import com.telink.sig.mesh.model.SigMeshModel
import java.util.LinkedList

class WrapModelPublishSetParamTask(
    val nodeAdr: Int,
    val eleAdr: Int,
    val pubAdr: Int,
    private val modelIdList: List<Int>? = null,
    private val periodList: List<Int>? = null,
    val appKeyIndex: Int = 0,
    private var onResult: ((List<Int>) -> Unit)? = null,
    private var onFinish: ((Int) -> Unit)? = null
) {

    /**
     * Position of the next period to use; the class never resets it, so a second run continues
     * from where the first stopped.
     */
    var index: Int = 0
    private val TAG = "WrapPubSetParamTask"
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the object must be built
     * on a thread that has one; every step runs there.
     */
    private val mHandler = Handler()

    private val models: LinkedList<Int> by lazy {
        val list = LinkedList<Int>()
        // A null or empty list falls back to the four default server models.
        if (modelIdList == null || modelIdList.isEmpty()) {
            list.addAll(
                listOf(
                    SigMeshModel.SIG_MD_G_ONOFF_S.modelId,
                    SigMeshModel.SIG_MD_LIGHTNESS_S.modelId,
                    SigMeshModel.SIG_MD_LIGHT_CTL_S.modelId,
                    SigMeshModel.SIG_MD_LIGHT_HSL_S.modelId,
                )
            )
        } else {
            list.addAll(modelIdList)
        }
        list
    }

    private val periods: ArrayList<Int> by lazy {
        val list = ArrayList<Int>()
        // Only null gives the defaults: with the default models, the first gets 8000 and the other
        // three get 0.
        if (periodList == null) {
            list.addAll(listOf(8000, 0, 0, 0))
        } else {
            list.addAll(periodList)
        }
        list
    }

    private val resultModelList = ArrayList<Int>()

    fun run() {
        nextModel()
    }

    private fun complete() {
        if (resultModelList.isNotEmpty()) {
            onResult?.invoke(ArrayList(resultModelList))
            resultModelList.clear()
            onResult = null
        }
        // onFinish is cleared after it is called, so a repeated complete does not finish twice.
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
        Log.d(TAG, "nextModel delayNextModel index:$index periods.size:${periods.size}")
        mHandler.postDelayed(object : Runnable {
            override fun run() {

                val modelId: Int
                try {
                    // removeAt(0) throws on an empty queue; the catch ends the chain through
                    // complete instead.
                    modelId = models.removeAt(0)

                } catch (e: Exception) {
                    e.printStackTrace()
                    complete()
                    return
                }
                // Models beyond the period list get 0; for example, five models with the default
                // periods get 8000, 0, 0, 0, 0.
                val period = if (index >= periods.size) 0 else periods[index]
                index++
                runTask(ModelPublishSetParamTask(nodeAdr, eleAdr, pubAdr, modelId, period, isSigModel(modelId), appKeyIndex, {
                    Log.d(TAG, "nextModel onResult nodeAdr:$nodeAdr eleAdr:$eleAdr pubAdr:$pubAdr modelId:$modelId period:$period")
                    resultModelList.add(it)
                }, {
                    // Advancing from the finish callback keeps requests sequential and moves on
                    // even when a model reports no result.
                    nextModel()
                }))
            }
        }, 100)

    }
}
