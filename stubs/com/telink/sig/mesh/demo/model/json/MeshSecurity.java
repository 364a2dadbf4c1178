// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): node security in the mesh JSON.
package com.telink.sig.mesh.demo.model.json;

public enum MeshSecurity {
    High("high");

    public final String desc;

    MeshSecurity(String desc) {
        this.desc = desc;
    }
}
