// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a command handed to the mesh.
package com.telink.sig.mesh.model;

import java.io.Serializable;

public class MeshCommand implements Serializable {
    public int opcode;
    public int destAdr;
    public int rspMax;
}
