/*
 * Waits 1.5 seconds on the background thread, then runs the manager's autoConnect on the UI
 * thread, reaching the manager through the callback.
 */
package com.telbevan.iot.ext.sigmesh

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.runOnUiThread

internal class ProvisionerAsyncTask(private val callback: ProvisionerInitCallback) : (AnkoAsyncContext<SigMeshManager>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<SigMeshManager>) {
        Thread.sleep(1500)
        //在UI线程自动连接
        callback.manager.contextRef.get()?.runOnUiThread {
            callback.manager.autoConnect()
        }
    }
}
