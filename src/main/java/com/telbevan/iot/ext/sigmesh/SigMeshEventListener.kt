/*
 * Receives Telink mesh SDK events and routes each one, by its runtime type, to the matching
 * handler on the manager that the provider holds.
 */
package com.telbevan.iot.ext.sigmesh

import com.telink.sig.mesh.event.CommandEvent
import com.telink.sig.mesh.event.Event
import com.telink.sig.mesh.event.EventListener
import com.telink.sig.mesh.event.MeshEvent
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.event.OtaEvent
import com.telink.sig.mesh.event.ScanEvent

internal class SigMeshEventListener(private val provider: EventListenerProvider) : EventListener<String> {

    override fun performed(event: Event<String>) {

        // Scan events and any event type not listed here are dropped; as a statement, this when
        // needs no else branch.
        when(event) {
            is ScanEvent -> {
                // 扫描事件在此忽略
            }
            is MeshEvent -> {
                // The manager is read through the provider each time, so the listener keeps no
                // manager reference of its own.
                provider.manager.onMeshEvent(event)
            }
            is NotificationEvent -> {
                provider.manager.onNotificationEvent(event)
            }
            is OtaEvent -> {
                provider.manager.onOtaEvent(event)
            }
            is CommandEvent -> {
                provider.manager.onCommandEvent(event)
            }
        }

    }
}
