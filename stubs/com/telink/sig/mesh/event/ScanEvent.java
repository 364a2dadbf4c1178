// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): scan events.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.ble.AdvertisingDevice;

public class ScanEvent extends Event<String> {

    private final AdvertisingDevice advertisingDevice;

    public ScanEvent(Object sender, String type, AdvertisingDevice advertisingDevice) {
        super(sender, type);
        this.advertisingDevice = advertisingDevice;
    }

    public ScanEvent(Object sender, String type) {
        this(sender, type, null);
    }

    public AdvertisingDevice getAdvertisingDevice() {
        return advertisingDevice;
    }
}
