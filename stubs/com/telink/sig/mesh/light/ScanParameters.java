// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): what a scan looks for and for how long.
package com.telink.sig.mesh.light;

public class ScanParameters {

    boolean provisioned;
    boolean single;
    long scanTimeout = 10 * 1000;

    public static ScanParameters getDefault(boolean provisioned, boolean single) {
        ScanParameters parameters = new ScanParameters();
        parameters.provisioned = provisioned;
        parameters.single = single;
        return parameters;
    }

    public void setScanTimeout(long timeout) {
        this.scanTimeout = timeout;
    }
}
