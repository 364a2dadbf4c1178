// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): progress of a firmware update.
package com.telink.sig.mesh.model;

import java.io.Serializable;

public class OtaDeviceInfo implements Serializable {
    public String macAddress;
    public int progress;
}
