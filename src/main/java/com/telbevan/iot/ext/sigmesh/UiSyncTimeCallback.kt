/*
 * Callback run on the UI thread that ignores the given context and asks the manager to sync time.
 */
package com.telbevan.iot.ext.sigmesh

import android.content.Context

internal class UiSyncTimeCallback(private val manager: SigMeshManager) : (Context) -> Unit {
    override fun invoke(context: Context) {
        manager.syncTime()
    }
}
