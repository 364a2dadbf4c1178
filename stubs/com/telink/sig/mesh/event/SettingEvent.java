// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): setting result events.
package com.telink.sig.mesh.event;

public class SettingEvent extends Event<String> {

    private final int status;

    public SettingEvent(Object sender, String type, int status) {
        super(sender, type);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
