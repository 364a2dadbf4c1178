/*
 * Singleton entry point that exposes a SigMeshManager plus its controller and OTA handler, each
 * created lazily on first access and throwing IllegalStateException before init; init runs manager
 * setup once until release clears the flags.
 */
package com.telbevan.iot.ext.sigmesh

import android.content.Context
import com.telbevan.iot.api.Controller
import com.telbevan.iot.api.InitState
import com.telbevan.iot.api.OtaHandler

object JXSigMesh {

    private var isInitCalled = false
    private var isInited = false

    val manager: SigMeshManager by lazy {
        if (!isInitCalled) {
            throw IllegalStateException("Must call init first!")
        }
        SigMeshManager()
    }

    val controller: Controller by lazy {
        if (!isInited) {
            throw IllegalStateException("Must call init first!")
        }
        // Throws NullPointerException if manager setup left controller null.
        manager.controller!!
    }

    val otaHandler: OtaHandler by lazy {
        if (!isInited) {
            throw IllegalStateException("Must call init first!")
        }
        manager.otaHandler
    }

    fun init(
        context: Context,
        configMap: Map<String, Any>?,
        onInitState: ((InitState) -> Unit)? = null
    ) {
        // Set before touching manager so its lazy guard passes; a repeated init returns early
        // without re-running setup.
        isInitCalled = true
        if (isInited) {
            return
        }
        isInited = true
        manager.init(context, configMap, onInitState)
    }


    fun release(){
        manager.release()
        isInited = false
        isInitCalled = false
    }
}
