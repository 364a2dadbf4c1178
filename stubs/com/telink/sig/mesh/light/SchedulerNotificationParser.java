// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): reads a Scheduler Action Status (Mesh Model 5.2.3.7).
package com.telink.sig.mesh.light;

import com.telink.sig.mesh.model.Scheduler;

public class SchedulerNotificationParser {

    public static SchedulerNotificationParser create() {
        return new SchedulerNotificationParser();
    }

    /**
     * A raw notification: source (2), destination (2), opcode (1), then the 10 bytes of the
     * register entry; null for anything else.
     */
    public Scheduler parse(byte[] rawData) {
        if (rawData == null || rawData.length < 15 || (rawData[4] & 0xFF) != 0x5F) {
            return null;
        }
        long param0 = 0;
        for (int i = 7; i >= 0; i--) {
            param0 = (param0 << 8) | (rawData[5 + i] & 0xFF);
        }
        Scheduler scheduler = new Scheduler();
        scheduler.registerParam0 = param0;
        scheduler.registerParam1 = (rawData[13] & 0xFF) | ((rawData[14] & 0xFF) << 8);
        scheduler.index = (byte) (param0 & 0x0F);
        Scheduler.Register r = scheduler.register;
        r.year = (param0 >> 4) & 0x7F;
        r.month = (param0 >> 11) & 0xFFF;
        r.day = (param0 >> 23) & 0x1F;
        r.hour = (param0 >> 28) & 0x1F;
        r.minute = (param0 >> 33) & 0x3F;
        r.second = (param0 >> 39) & 0x3F;
        r.week = (param0 >> 45) & 0x7F;
        r.action = (param0 >> 52) & 0x0F;
        r.transTime = (param0 >> 56) & 0xFF;
        r.sceneId = scheduler.registerParam1;
        return scheduler;
    }
}
