/*
 * Starts and stops the MeshService as a started Android service, building each Intent from the
 * application context rather than the caller's context.
 */
package com.telbevan.sigmeshlib.telink

import android.content.Context
import android.content.Intent

import com.telink.sig.mesh.light.MeshService

class SigMeshServiceConnector {

    fun startService(context: Context, connectCallback: (Boolean) -> Unit) {
        val intent = Intent(context.applicationContext, MeshService::class.java)
        context.applicationContext.startService(intent)
    }

    fun stopService(context: Context) {
        val intent = Intent(context.applicationContext, MeshService::class.java)
        // Android stops a started service with one stopService call, however many times
        // startService was called.
        context.applicationContext.stopService(intent)
    }
}
