// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): publication settings of one model.
package com.telink.sig.mesh.model;

import java.io.Serializable;

public class PublishModel implements Serializable {
    public int elementAddress;
    public int modelId;
    public int nodeAddress;
    /** publish address */
    public int address;
    public int ttl = 0xFF;
    /** period in milliseconds */
    public int period;
    public int credential;
    public int transmitCount;
    public int transmitInterval;

    public PublishModel(int elementAddress, int modelId, int nodeAddress, int period) {
        this.elementAddress = elementAddress;
        this.modelId = modelId;
        this.nodeAddress = nodeAddress;
        this.period = period;
    }
}
