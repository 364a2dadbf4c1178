/*
 * Creates a String-typed EventListener that routes each event by its runtime class to the matching
 * ProvisionerDelegate handler for ScanEvent, MeshEvent or NotificationEvent.
 */
package com.telbevan.iot.ext.sigmesh.delegate

import com.telink.sig.mesh.event.Event
import com.telink.sig.mesh.event.EventListener
import com.telink.sig.mesh.event.MeshEvent
import com.telink.sig.mesh.event.NotificationEvent
import com.telink.sig.mesh.event.ScanEvent

/**
 * 事件监听器的委托类
 */
internal class EventListenerProvider(val delegate: ProvisionerDelegate) : () -> EventListener<String> {

    override fun invoke(): EventListener<String> {
        return object : EventListener<String> {

            /**
             * The checks run in order and stop at the first match; an event of any other type is
             * ignored and no handler is called.
             */
            override fun performed(event: Event<String>) {

                // 扫描事件
                if (event is ScanEvent) {
                    delegate.onScanEvent(event)
                }
                // mesh事件
                else if (event is MeshEvent) {
                    delegate.onMeshEvent(event)
                }
                // NotificationEvent事件
                else if (event is NotificationEvent) {
                    delegate.onNotificationEvent(event)
                }
            }
        }
    }
}
