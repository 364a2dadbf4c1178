/*
 * Stores a scene on a list of mesh devices like the plain wrap task, but first reads each device's
 * current scenes with WrapSceneGetTask. If a device already holds exactly MAX_SCENE_COUNT scenes,
 * the task completes with ReachedSceneLimitation and no store runs. If the get result does not
 * cover every requested device, it completes with Error. If the get step finishes with any other
 * non-Finish state, that state is passed on. Otherwise the stores run one device at a time, with
 * successful addresses sent to onSuccess and the final state code to onFinish.
 */
package com.telbevan.iot.ext.sigmesh.task

import com.telbevan.iot.api.FinishStates
import com.telbevan.iot.api.itask.ContinuedMessageTask
import com.telbevan.iot.ext.sigmesh.runTask
import com.telbevan.iot.ext.sigmesh.utils.logd
import com.telink.sig.mesh.event.NotificationEvent
import java.util.ConcurrentModificationException
import java.util.LinkedList

/**
 * 设备组包裹任务-循环储存到全部的设备
 */
class WrapSceneStoreWithConfirmTask(
    val deviceIdIntList: List<Int>,
    val sceneId: Int,
    val onSuccess: (List<Int>) -> Unit, val onFinish: ((Int) -> Unit)? = null,
) : ContinuedMessageTask() {

    private val TAG = "WrapSceneStoreConfirmTask"

    private var successAddressList = arrayListOf<Int>()
    private var todoQueue = LinkedList(deviceIdIntList)

    private val MAX_SCENE_COUNT: Int = 16

    override fun run() {
        runTask(
            WrapSceneGetTask (deviceIdIntList,
                onSuccess = {
                    //非全空情况下判定是否超出限制
                    var checkedCount = 0;
                    val size = it.size()
                    for (i in 0 until size) {
                        // Aborts the loop if the result collection changes size while it is being
                        // read.
                        if (size != it.size()) {
                            throw ConcurrentModificationException()
                        }

                        var meshId = it.keyAt(i)
                        val sceneIdentityList = it.valueAt(i)

                        if (sceneIdentityList.isNotEmpty()) {
                            //检查数量是否大于等于16个了
                            if (sceneIdentityList.size >= MAX_SCENE_COUNT) {
                                if (sceneIdentityList.size == MAX_SCENE_COUNT) {
                                    onCompleteWithState(FinishStates.ReachedSceneLimitation)
                                    // This only leaves the onSuccess lambda; the get task's
                                    // onFinish may still arrive afterwards, which is why nextNode
                                    // checks finished.
                                    return@WrapSceneGetTask
                                }
                            }
                        }
                        checkedCount++
                    }
                    //预料之外的state
                    if (checkedCount != deviceIdIntList.size){
                        onCompleteWithState(FinishStates.Error)
                    }
                },
                onFinish = {
                    if (FinishStates.Finish.state == it) {
                        nextNode()
                        return@WrapSceneGetTask
                    } else {
                        onCompleteWithState(FinishStates.fromState(it))
                    }
                }
            )
        )
    }

    private fun nextNode() {

        // Stops the chain once a completion has been reported, such as a limit or error from the
        // get step, so no store task is started after that.
        if (finished){
            return
        }

        if(todoQueue.isEmpty()){
            onCompleteWithState()
            return
        }

        var node : Int
        try {
            node = todoQueue.removeAt(0)
        }catch (e:Exception){
            e.printStackTrace()
            return
        }

        // Each store starts from the previous one's onFinish, regardless of that store's result.
        runTask(
            SceneStoreTask(node, sceneId, onSuccess = {
                logd(TAG, "WrapSceneStoreTask onSuccess $it")
                successAddressList.add(it)
            }, onFinish = {
                logd(TAG, "WrapSceneStoreTask onFinish $it")
                this.nextNode()
            })
        )
    }

    private fun onCompleteWithState(state: FinishStates = FinishStates.Finish) {
        onComplete(state)
    }

    override fun onComplete(obj: Any?) {
        if (finished) return
        if (successAddressList.isNotEmpty())  {
            onSuccess(successAddressList)
        }
        onFinish?.invoke((obj as? FinishStates ?: FinishStates.Finish  ).state)
        super.onComplete(obj)
    }

    override fun onMessageEvent(notificationEvent: NotificationEvent): Boolean {
        return false
    }
}
