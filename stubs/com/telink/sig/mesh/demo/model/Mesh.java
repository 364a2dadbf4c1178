// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): the demo's mesh record (type only).
package com.telink.sig.mesh.demo.model;

import java.io.Serializable;

public class Mesh implements Serializable {
}
