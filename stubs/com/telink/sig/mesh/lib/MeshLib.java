// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): the native mesh library (nothing native here).
package com.telink.sig.mesh.lib;

import android.content.Context;

public class MeshLib {

    public MeshLib(Context context) {
    }

    public int getLibVersion() {
        return 0x0100;
    }

    public void masterClockInit() {
    }

    public void meshInitAll() {
    }

    public void resetVendorId(short vendorId) {
    }

    /** Light Lightness (0..0xFFFF) to percent (0..100) */
    public int lightness2Lum(int lightness) {
        return Math.round((lightness & 0xFFFF) * 100f / 0xFFFF);
    }

    /** Provisioning with a cloud confirmation: the app takes part in the confirm steps. */
    public interface VendorHelper {
        int setProvCloudParams(byte[] pid, byte[] mac);

        int setProvCloudConfirm(byte[] confirm, byte[] confirmKey, byte[] proRandom);

        int cloudDevConfirmCheck(byte[] confirmKey, byte[] devRandom, byte[] devConfirm);

        void gattProvisionNetInfoCallback();
    }
}
