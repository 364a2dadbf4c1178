// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): the provisioning data block (Mesh Profile 5.4.2.5).
package com.telink.sig.mesh.light;

public final class ProvisionDataGenerator {

    private ProvisionDataGenerator() {
    }

    /** network key (16), key index (2), flags (1), IV index (4), unicast address (2); big endian */
    public static byte[] getProvisionData(byte[] netKey, int netKeyIndex, byte ivUpdateFlag, int ivIndex, int address) {
        byte[] data = new byte[25];
        System.arraycopy(netKey, 0, data, 0, Math.min(16, netKey.length));
        data[16] = (byte) (netKeyIndex >> 8);
        data[17] = (byte) netKeyIndex;
        data[18] = ivUpdateFlag;
        data[19] = (byte) (ivIndex >> 24);
        data[20] = (byte) (ivIndex >> 16);
        data[21] = (byte) (ivIndex >> 8);
        data[22] = (byte) ivIndex;
        data[23] = (byte) (address >> 8);
        data[24] = (byte) address;
        return data;
    }
}
