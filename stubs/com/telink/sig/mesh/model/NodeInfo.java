// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a node's address, device key and composition data.
package com.telink.sig.mesh.model;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NodeInfo implements Serializable {
    public int nodeAdr;
    public int elementCnt;
    public int rsv;
    public byte[] deviceKey;
    public CompositionData cpsData;
    public int cpsDataLen;

    /**
     * Node record as the mesh library keeps it: address (2, little endian), element count, rsv,
     * device key (16), composition data length (2), composition data page 0.
     */
    public byte[] toVCNodeInfo() {
        byte[] cps = cpsData == null ? new byte[0] : cpsData.toBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(nodeAdr & 0xFF);
        out.write((nodeAdr >> 8) & 0xFF);
        out.write(elementCnt & 0xFF);
        out.write(rsv & 0xFF);
        byte[] key = new byte[16];
        if (deviceKey != null) {
            System.arraycopy(deviceKey, 0, key, 0, Math.min(16, deviceKey.length));
        }
        out.write(key, 0, 16);
        out.write(cps.length & 0xFF);
        out.write((cps.length >> 8) & 0xFF);
        out.write(cps, 0, cps.length);
        return out.toByteArray();
    }

    /** reverse of {@link #toVCNodeInfo()} */
    public static NodeInfo from(byte[] data) {
        if (data == null || data.length < 22) {
            return null;
        }
        NodeInfo info = new NodeInfo();
        info.nodeAdr = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        info.elementCnt = data[2] & 0xFF;
        info.rsv = data[3] & 0xFF;
        info.deviceKey = new byte[16];
        System.arraycopy(data, 4, info.deviceKey, 0, 16);
        int len = Math.min((data[20] & 0xFF) | ((data[21] & 0xFF) << 8), data.length - 22);
        byte[] cps = new byte[len];
        System.arraycopy(data, 22, cps, 0, len);
        info.cpsData = CompositionData.from(cps);
        info.cpsDataLen = len;
        return info;
    }

    /** Composition data page 0 (Mesh Profile 4.2.1), all fields little endian. */
    public static class CompositionData implements Serializable {
        public int cid;
        public int pid;
        public int vid;
        public int crpl;
        public int features;
        public List<Element> elements = new ArrayList<>();

        public static CompositionData from(byte[] data) {
            CompositionData cps = new CompositionData();
            if (data == null || data.length < 10) {
                return cps;
            }
            int i = 0;
            cps.cid = u16(data, i);
            cps.pid = u16(data, i + 2);
            cps.vid = u16(data, i + 4);
            cps.crpl = u16(data, i + 6);
            cps.features = u16(data, i + 8);
            i += 10;
            while (i + 4 <= data.length) {
                Element element = new Element();
                element.location = u16(data, i);
                element.sigNum = data[i + 2] & 0xFF;
                element.vendorNum = data[i + 3] & 0xFF;
                i += 4;
                for (int k = 0; k < element.sigNum && i + 2 <= data.length; k++, i += 2) {
                    element.sigModels.add(u16(data, i));
                }
                for (int k = 0; k < element.vendorNum && i + 4 <= data.length; k++, i += 4) {
                    element.vendorModels.add(u16(data, i) | (u16(data, i + 2) << 16));
                }
                cps.elements.add(element);
            }
            return cps;
        }

        public byte[] toBytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            put16(out, cid);
            put16(out, pid);
            put16(out, vid);
            put16(out, crpl);
            put16(out, features);
            if (elements != null) {
                for (Element e : elements) {
                    put16(out, e.location);
                    List<Integer> sig = e.sigModels == null ? new ArrayList<Integer>() : e.sigModels;
                    List<Integer> vendor = e.vendorModels == null ? new ArrayList<Integer>() : e.vendorModels;
                    out.write(sig.size());
                    out.write(vendor.size());
                    for (Integer m : sig) {
                        put16(out, m);
                    }
                    for (Integer m : vendor) {
                        put16(out, m & 0xFFFF);
                        put16(out, (m >> 16) & 0xFFFF);
                    }
                }
            }
            return out.toByteArray();
        }

        private static int u16(byte[] data, int i) {
            return (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
        }

        private static void put16(ByteArrayOutputStream out, int v) {
            out.write(v & 0xFF);
            out.write((v >> 8) & 0xFF);
        }
    }

    public static class Element implements Serializable {
        public int location;
        public int sigNum;
        public int vendorNum;
        public List<Integer> sigModels = new ArrayList<>();
        public List<Integer> vendorModels = new ArrayList<>();
    }
}
