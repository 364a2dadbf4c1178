/*
 * Runs a background routine that posts a time sync to the UI thread, polls every device's status,
 * and then deletes all schedulers if the manager still reports a connection, with pauses between
 * the steps.
 */
package com.telbevan.iot.ext.sigmesh

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.runOnUiThread

private class AutoLoginTask(private val manager: SigMeshManager) : (AnkoAsyncContext<SigMeshManager>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<SigMeshManager>) {
        Thread.sleep(200)

        //同步时间
        manager.contextRef.get()?.runOnUiThread(UiSyncTimeCallback(manager))
        Thread.sleep(200)
        //上电拉取第一次状态
        manager.getAllDeviceStatus()
        if (manager.connected) {
            Thread.sleep(2000)
            manager.deleteAllSchedulers()
        }
    }
}
