// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): reads the online-status characteristic.
package com.telink.sig.mesh.light.parser;

import java.util.ArrayList;
import java.util.List;

public class OnlineStatusInfoParser {

    /** bytes of status per node */
    private static final int STATUS_LEN = 5;

    public static OnlineStatusInfoParser create() {
        return new OnlineStatusInfoParser();
    }

    /** records of address (2, little endian), sn (1), status (5); null when there are none */
    public List<OnlineStatusInfo> parseInfo(byte[] data) {
        if (data == null || data.length < 3 + STATUS_LEN) {
            return null;
        }
        List<OnlineStatusInfo> list = new ArrayList<>();
        for (int i = 0; i + 3 + STATUS_LEN <= data.length; i += 3 + STATUS_LEN) {
            OnlineStatusInfo info = new OnlineStatusInfo();
            info.address = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
            if (info.address == 0) {
                continue;
            }
            info.sn = data[i + 2];
            info.status = new byte[STATUS_LEN];
            System.arraycopy(data, i + 3, info.status, 0, STATUS_LEN);
            list.add(info);
        }
        return list;
    }

    public static class OnlineStatusInfo {
        public int address;
        public byte sn;
        public byte[] status;
    }
}
