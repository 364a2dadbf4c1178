// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): an app key to bind to a provisioned node.
package com.telink.sig.mesh.light.parameter;

import com.telink.sig.mesh.model.DeviceInfo;

public class KeyBindParameters {

    public DeviceInfo deviceInfo;
    public byte[] appKey;
    public int appKeyIndex;
    public int netKeyIndex;
    public boolean fastBind;

    public static KeyBindParameters getDefault(DeviceInfo deviceInfo, byte[] appKey, int appKeyIndex, int netKeyIndex, boolean fastBind) {
        KeyBindParameters parameters = new KeyBindParameters();
        parameters.deviceInfo = deviceInfo;
        parameters.appKey = appKey;
        parameters.appKeyIndex = appKeyIndex;
        parameters.netKeyIndex = netKeyIndex;
        parameters.fastBind = fastBind;
        return parameters;
    }
}
