// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a provisioned node.
package com.telink.sig.mesh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements Serializable {
    public String macAddress;
    public int meshAddress;
    public byte[] deviceKey;
    public int elementCnt;
    public NodeInfo nodeInfo;
    public List<Integer> subList = new ArrayList<>();
    public DeviceBindState bindState = DeviceBindState.UNBIND;
    public byte[] firmwareRevision;
    public PublishModel publishModel;

    public PublishModel getPublishModel() {
        return publishModel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return meshAddress == other.meshAddress
                && (macAddress == null ? other.macAddress == null : macAddress.equalsIgnoreCase(other.macAddress));
    }

    @Override
    public int hashCode() {
        return meshAddress * 31 + (macAddress == null ? 0 : macAddress.toUpperCase().hashCode());
    }

    @Override
    public String toString() {
        return "DeviceInfo{mac=" + macAddress + ", meshAddress=" + meshAddress + ", elementCnt=" + elementCnt
                + ", bindState=" + bindState + "}";
    }
}
