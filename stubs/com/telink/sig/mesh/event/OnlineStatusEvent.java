// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): online status report of the nodes.
package com.telink.sig.mesh.event;

public class OnlineStatusEvent extends Event<String> {

    private final byte[] rawData;

    public OnlineStatusEvent(Object sender, String type, byte[] rawData) {
        super(sender, type);
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
