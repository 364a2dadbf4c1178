// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): connection and provisioning events.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.model.DeviceInfo;

public class MeshEvent extends Event<String> {

    private final DeviceInfo deviceInfo;

    public MeshEvent(Object sender, String type, DeviceInfo deviceInfo) {
        super(sender, type);
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
