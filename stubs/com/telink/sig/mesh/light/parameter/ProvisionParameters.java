// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a device and the provisioning data for it.
package com.telink.sig.mesh.light.parameter;

import com.telink.sig.mesh.ble.UnprovisionedDevice;

public class ProvisionParameters {

    public byte[] provisionData;
    public UnprovisionedDevice device;

    public static ProvisionParameters getDefault(byte[] provisionData, UnprovisionedDevice device) {
        ProvisionParameters parameters = new ProvisionParameters();
        parameters.provisionData = provisionData;
        parameters.device = device;
        return parameters;
    }
}
