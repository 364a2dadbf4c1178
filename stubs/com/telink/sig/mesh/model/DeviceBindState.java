// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): key-bind state of a node.
package com.telink.sig.mesh.model;

public enum DeviceBindState {
    UNBIND, BINDING, BOUND
}
