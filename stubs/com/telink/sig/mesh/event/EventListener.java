// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): listener of events.
package com.telink.sig.mesh.event;

public interface EventListener<T> {
    void performed(Event<T> event);
}
