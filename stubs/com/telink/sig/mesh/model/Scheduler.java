// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): one Scheduler Register entry (Mesh Model 5.1.4.2).
package com.telink.sig.mesh.model;

import java.io.Serializable;

public class Scheduler implements Serializable {

    public byte index;
    public Register register = new Register();
    /** index, year, month, day, hour, minute, second, week, action and transition time, packed low bit first */
    public long registerParam0;
    /** scene number */
    public int registerParam1;

    public static class Register implements Serializable {
        public long year;
        public long month;
        public long day;
        public long hour;
        public long minute;
        public long second;
        public long week;
        public long action;
        public long transTime;
        public int sceneId;
    }

    public static class Builder {
        private final Scheduler scheduler = new Scheduler();

        public Builder setIndex(byte index) {
            scheduler.index = index;
            return this;
        }

        public Builder setYear(byte year) {
            scheduler.register.year = year & 0x7F;
            return this;
        }

        public Builder setMonth(short month) {
            scheduler.register.month = month & 0xFFF;
            return this;
        }

        public Builder setDay(byte day) {
            scheduler.register.day = day & 0x1F;
            return this;
        }

        public Builder setHour(byte hour) {
            scheduler.register.hour = hour & 0x1F;
            return this;
        }

        public Builder setMinute(byte minute) {
            scheduler.register.minute = minute & 0x3F;
            return this;
        }

        public Builder setSecond(byte second) {
            scheduler.register.second = second & 0x3F;
            return this;
        }

        public Builder setWeek(byte week) {
            scheduler.register.week = week & 0x7F;
            return this;
        }

        public Builder setAction(byte action) {
            scheduler.register.action = action & 0x0F;
            return this;
        }

        public Builder setTransTime(byte transTime) {
            scheduler.register.transTime = transTime & 0xFF;
            return this;
        }

        public Builder setSceneId(short sceneId) {
            scheduler.register.sceneId = sceneId & 0xFFFF;
            return this;
        }

        public Scheduler build() {
            Register r = scheduler.register;
            scheduler.registerParam0 = (scheduler.index & 0x0FL)
                    | (r.year << 4)
                    | (r.month << 11)
                    | (r.day << 23)
                    | (r.hour << 28)
                    | (r.minute << 33)
                    | (r.second << 39)
                    | (r.week << 45)
                    | (r.action << 52)
                    | (r.transTime << 56);
            scheduler.registerParam1 = r.sceneId;
            return scheduler;
        }
    }
}
