/*
 * Creates a fresh SigMeshEventListener on each call and hands it this provider so that events
 * reach the manager.
 */
package com.telbevan.iot.ext.sigmesh

import com.telink.sig.mesh.event.EventListener

internal class EventListenerProvider(val manager: SigMeshManager) : () -> EventListener<String>{
    override fun invoke(): EventListener<String> = SigMeshEventListener(this)
}
