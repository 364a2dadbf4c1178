// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a decoded message from a node.
package com.telink.sig.mesh.model;

import java.io.Serializable;

public class NotificationInfo implements Serializable {
    /** opcode with its first byte on air as the low byte (0x8204 is 0x0482) */
    public int opcode;
    public int srcAdr;
    public int destAdr;
    public byte[] params;
    public boolean isVendor;
}
