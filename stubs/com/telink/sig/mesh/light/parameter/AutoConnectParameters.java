// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): which proxy nodes to connect to.
package com.telink.sig.mesh.light.parameter;

import java.util.HashSet;
import java.util.Set;

public class AutoConnectParameters {

    /** MAC addresses of the nodes wanted as proxy; empty means any node of the mesh */
    public final Set<String> targets = new HashSet<>();
    public long scanMinPeriod;
    public long scanRest;

    public static AutoConnectParameters getDefault(Set<String> macs) {
        AutoConnectParameters parameters = new AutoConnectParameters();
        if (macs != null) {
            parameters.targets.addAll(macs);
        }
        return parameters;
    }

    public void setScanMinPeriod(long scanMinPeriod) {
        this.scanMinPeriod = scanMinPeriod;
    }

    public void setScanRest(long scanRest) {
        this.scanRest = scanRest;
    }
}
